/*
 * Signs up a new Parse user. signUpCallback, a view click handler, reads the form fields and stops
 * with an alert if UserHelper.eMailValidation rejects the email. Otherwise it shows a progress
 * dialog and calls signUpInBackground. On success it returns LoginViewActivity.SIGNED_RESULT_CODE
 * and finishes; on failure it shows the Parse error message.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;
import com.solvelia.common.UserHelper;

import norrerel.cunard.R;

/**
 * Sign-up screen opened from LoginViewActivity; answers LoginViewActivity.SIGNED_RESULT_CODE once
 * the new user is created (and logged in).
 */
public class ParseSignController extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parse_signup);
    }

    private String getFieldText(int id) {
        EditText edit = (EditText) findViewById(id);
        // The value is trimmed, so leading and trailing spaces are dropped from the username and
        // password as well as the email.
        return edit.getText().toString().trim();
    }

    public void signUpCallback(View v) {
        String email = getFieldText(R.id.email);
        if (!UserHelper.eMailValidation(email)) {
            showError("Please provide a valid email");
            return;
        }

        // The dialog is final so the callback can close it, and it is dismissed on success and
        // failure alike.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Signing up ...", true);

        ParseUser user = new ParseUser();
        user.setUsername(getFieldText(R.id.username));
        user.setPassword(getFieldText(R.id.pwd));
        user.setEmail(email);

        user.signUpInBackground(new SignUpCallback() {
            public void done(ParseException e) {
                dialog.dismiss();
                if (e == null) {
                    setResult(LoginViewActivity.SIGNED_RESULT_CODE);
                    finish();
                } else {
                    // e.g. the username is already taken
                    showError("Sign up didn't succeed. \nError: " + e.getMessage());
                }
            }
        });
    }

    private void showError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The alert cannot be cancelled, so only the Ok button closes it, and the button does
        // nothing more.
        builder.setTitle("Info").setMessage(message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.create().show();
    }
}
