/*
 * Login screen backed by Parse that offers username and password login, Twitter and Facebook
 * login, a link to sign-up, and a password reset dialog. onCreate initialises Parse and its social
 * helpers and installs fbLoginListener as the listener. Each login path stores the returned user
 * in newUser and then reports to the listener through onSignup, onSignin or onError. On success
 * the listener starts a background thread and closes the screen: facebookUpdate runs for Facebook,
 * and updateInstallation runs for any other type. Both runnables read newUser, so it is always set
 * before the listener is called. The shared toast field keeps only one message on screen, because
 * each new toast and each exit cancels the previous one.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.LogInCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import norrerel.cunard.R;

public class LoginViewActivity extends Activity {
    protected String clientKey = "YOUR_PARSE_CLIENT_KEY";
    protected String applicationId = "YOUR_PARSE_APPLICATION_ID";

    protected String twitterConsumerKey = "";
    protected String twitterConsumerSecret = "";
    /**
     * Public so the sign-up activity can return it; when onActivityResult sees it on a
     * SIGN_UP_CODE result, this screen closes as well.
     */
    public static final int SIGNED_RESULT_CODE = 22;
    /**
     * Request code for the sign-up activity; onActivityResult uses it to tell sign-up results
     * apart from the Facebook authentication results it forwards.
     */
    private static final int SIGN_UP_CODE = 44;

    /**
     * Every login callback calls this without a null check, so it must be set before any login can
     * finish; onCreate sets it to fbLoginListener.
     */
    private LoginListener listener;

    /**
     * The user from the most recent successful login; the background runnables read it after the
     * login callbacks have assigned it.
     */
    private ParseUser newUser;
    /**
     * Holds the toast currently showing so the next message, a successful login or a back press
     * can cancel it first.
     */
    private Toast toast;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Parse.com initialization
        Parse.initialize(this, applicationId, clientKey);
        // Parse.initialize on the line above has to run before these helpers and before any login
        // or reset call below.
        ParseTwitterUtils.initialize(twitterConsumerKey, twitterConsumerSecret);
        ParseFacebookUtils.initialize("YOUR_FACEBOOK_APP_ID", true);

        setContentView(R.layout.parse_login);

        EditText userName = (EditText) findViewById(R.id.username);
        userName.setSingleLine();

        Button loginButton = (Button) findViewById(R.id.login);
        loginButton.getBackground().setColorFilter(Color.parseColor("#50B52D"), PorterDuff.Mode.SRC_ATOP);

        Button facebookButton = (Button) findViewById(R.id.facebook);
        facebookButton.getBackground().setColorFilter(Color.parseColor("#005EFF"), PorterDuff.Mode.SRC_IN);

        // use the built-in listener for login results
        this.setListener(fbLoginListener);

        // forgot password
        Button forgotPass = (Button) findViewById(R.id.forgotPassword);
        // Opens a dialog with an email field; confirming it asks Parse to send a password reset
        // email, and Cancel just closes the dialog.
        forgotPass.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(LoginViewActivity.this);
                alert.setTitle("Reset Password");
                alert.setMessage("Enter in your email address");

                // Set an EditText view to get user input
                final EditText email = new EditText(LoginViewActivity.this);
                email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                email.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }

                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    }

                    // setText re-enters this watcher, so each call fixes one thing at a time.
                    // Example: typing "Ab c" is first lowercased to "ab c"; the re-entrant call
                    // then strips the space to get "abc"; the third call finds nothing to change
                    // and stops. After each change the cursor is moved to the end.
                    public void afterTextChanged(Editable s) {
                        String userText = s.toString();

                        if (!userText.equals(userText.toLowerCase())) {
                            // not lowercase
                            userText = userText.toLowerCase();
                            email.setText(userText);
                            email.setSelection(email.getText().length());
                        } else if (userText.contains(" ")) {
                            // there is a space in there somewhere, lets take it
                            // out
                            userText = userText.replace(" ", "");
                            email.setText(userText);
                            email.setSelection(userText.length());
                        }
                    }
                });

                alert.setView(email);

                alert.setPositiveButton("Reset Password", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The address is sent exactly as the watcher left it, lowercase with no
                        // spaces; the result comes back asynchronously and is shown only as a
                        // toast.
                        ParseUser.requestPasswordResetInBackground(email.getText().toString(), new RequestPasswordResetCallback() {

                            @Override
                            public void done(ParseException e) {
                                // A null exception means the reset request succeeded.
                                if (e == null) {
                                    // An email was successfully sent with reset
                                    // instructions.
                                    if (toast != null) {
                                        toast.cancel();
                                    }
                                    toast = Toast.makeText(LoginViewActivity.this, "Email sent to reset Password", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.TOP, 0, 100);
                                    toast.show();
                                } else {
                                    // Something went wrong. Look at the
                                    // ParseException to see what's up.
                                    if (toast != null) {
                                        toast.cancel();
                                    }
                                    toast = Toast.makeText(LoginViewActivity.this, "Error Occured: Please try again", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.TOP, 0, 100);
                                    toast.show();
                                }
                            }

                        });
                    }
                });

                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                alert.show();

            }
        });

        // Keeps the keyboard closed when the screen first opens, even though the username field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // A caller can pass a message under the toastMessage extra, and it is shown at the top of
        // the screen when the screen opens.
        if (getIntent() != null && getIntent().getExtras() != null) {
            toast = Toast.makeText(this, getIntent().getExtras().getString("toastMessage"), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 100);
            toast.show();
        }
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    // This callback is for twitter login
    public void twitterCallback(View v) {

        // A null user means failure; a user flagged isNew has just been created and is routed to
        // onSignup; any other user is routed to onSignin.
        ParseTwitterUtils.logIn(this, new LogInCallback() {
            public void done(ParseUser user, ParseException err) {
                if (user == null) {
                    listener.onError("twitter", err);

                } else if (user.isNew()) {
                    newUser = user;
                    listener.onSignup("twitter", user);
                } else {
                    newUser = user;
                    listener.onSignin("twitter", user);
                }
            }
        });
    }

    // This callback is for facebook login
    public void facebookCallback(View v) {

        // The dialog cannot be cancelled by the user; it is dismissed first thing in the callback,
        // whatever the result.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Logging in ...", true);

        ParseFacebookUtils.logIn(this, new LogInCallback() {
            public void done(ParseUser user, ParseException err) {
                dialog.dismiss();
                if (user == null) {
                    listener.onError("facebook", err);

                } else if (user.isNew()) {
                    newUser = user;
                    listener.onSignup("facebook", user);

                } else {
                    newUser = user;
                    listener.onSignin("facebook", user);

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code other than SIGN_UP_CODE is treated as the Facebook login returning, and
        // is passed to ParseFacebookUtils.finishAuthentication so the callback in facebookCallback
        // can fire.
        if (requestCode != SIGN_UP_CODE) {
            Log.d("Norrerel", "Finished with requestCode: " + requestCode + "   resultCode: " + resultCode);
            ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
        } else {
            // We got value from signup activity that is used to check for
            // signin
            if (resultCode == SIGNED_RESULT_CODE) {
                // Sign-up already logged the user in, so the login screen is no longer needed; any
                // other sign-up result leaves it open.
                finish();
            }
        }
    }

    /**
     * Reads the field fresh on each call, so the login uses whatever is typed at the moment of the
     * tap.
     */
    private String getLoginUserName() {
        EditText edit = (EditText) findViewById(R.id.username);
        return edit.getText().toString();
    }

    private String getLoginPwd() {
        EditText edit = (EditText) findViewById(R.id.pwd);
        return edit.getText().toString();
    }

    public void signUpAction(View v) {
        // Launched for a result so onActivityResult can close this screen once sign-up succeeds.
        startActivityForResult(new Intent(this, ParseSignController.class), SIGN_UP_CODE);
    }

    public void loginCallback(View v) {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Logging in ...", true);

        // Username and password login never reports onSignup; it only reports success through
        // onSignin or failure through onError.
        ParseUser.logInInBackground(getLoginUserName(), getLoginPwd(), new LogInCallback() {
            public void done(ParseUser user, ParseException e) {
                dialog.dismiss();
                if (user != null) {
                    // Hooray! The user is logged in.
                    newUser = user;
                    listener.onSignin("native", user);

                } else {
                    // Login failed. Look at the ParseException to see what's
                    // wrong.
                    listener.onError("native", e);
                }
            }
        });
    }

    // LoginListener is a callback that notifies the caller of success and failure
    // in the login process
    public interface LoginListener {
        /**
         * The type argument is "native", "twitter" or "facebook", depending on which login path
         * produced the result.
         */
        public void onSignup(String type, ParseUser user);

        public void onSignin(String type, ParseUser user);

        public void onError(String type, ParseException err);
    }

    /**
     * Handles results from all three login types. onSignup and onSignin behave the same: they pick
     * a background task by type, cancel any toast and close the screen.
     */
    LoginListener fbLoginListener = new LoginListener() {

        public void onSignup(String type, ParseUser user) {
            if (type.equals("facebook")) {
                new Thread(facebookUpdate).start();
            } else
                new Thread(updateInstallation).start();

            if (toast != null) {
                toast.cancel();
            }

            finish();
        }

        public void onSignin(String type, ParseUser user) {

            if (type.equals("facebook")) {
                new Thread(facebookUpdate).start();
            } else {
                new Thread(updateInstallation).start();
            }

            if (toast != null) {
                toast.cancel();
            }

            finish();
        }

        // A null error shows nothing, so a failed login that comes back without an exception fails
        // silently.
        public void onError(String type, ParseException err) {
            if (err != null) {
                // alert user that there was an authentication problem.
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginViewActivity.this);
                builder.setTitle("Info").setMessage("Login didn't succeed. \nError: " + err.getMessage()).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

                builder.create().show();
            }
        }
    };

    /**
     * Links the device installation to the logged-in user; saveEventually keeps the save queued
     * until it can reach the server instead of failing on the spot.
     */
    Runnable updateInstallation = new Runnable() {
        public void run() {
            // save user to installation
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            installation.put("user", newUser);
            installation.saveEventually();
        }
    };

    /**
     * Runs on its own thread because every step here blocks: the Graph request, the HTTP fetches,
     * file.save and newUser.save. It fetches the Facebook id, then the public profile and the
     * large picture, copies those onto newUser, saves it, and links the installation.
     */
    Runnable facebookUpdate = new Runnable() {
        public void run() {
            Bundle bundle = new Bundle();
            bundle.putString("fields", "id");

            JSONObject me = new JSONObject();

            try {
                // If this request fails, me stays empty, has("id") is false, and nothing below
                // runs, so neither the user nor the installation is updated.
                me = new JSONObject(ParseFacebookUtils.getFacebook().request("me", bundle));
            } catch (MalformedURLException e) {
                Log.e("Norrerel", "malformed url", e);
            } catch (JSONException e) {
                Log.e("Norrerel", "json exception", e);
            } catch (IOException e) {
                Log.e("Norrerel", "io exception", e);
            }

            String name = "";
            String facebookId = null;
            String lastName = null;
            String email = null;
            Bitmap image = null;
            ParseFile file = null;

            if (me.has("id")) {
                facebookId = me.optString("id");
                try {
                    URI uri = new URI("http://graph.facebook.com/" + facebookId);
                    HttpClient client = new DefaultHttpClient();
                    HttpGet request = new HttpGet();
                    request.setURI(uri);
                    String json;
                    try {
                        // The connection manager is shut down in the finally block, so its
                        // connections are released even when execute throws.
                        json = client.execute(request, new BasicResponseHandler());
                    } finally {
                        client.getConnectionManager().shutdown();
                    }

                    JSONObject rootObj = new JSONObject(json);
                    if (rootObj.has("email")) {
                        email = rootObj.getString("email");
                        newUser.put("email", email);
                    }

                    // first_name is preferred and name is the fallback; either one fills both
                    // displayName and firstName.
                    if (rootObj.has("first_name")) {
                        name = rootObj.getString("first_name");
                        newUser.put("displayName", name);
                        newUser.put("firstName", name);
                    } else if (rootObj.has("name")) {
                        name = rootObj.getString("name");
                        newUser.put("displayName", name);
                        newUser.put("firstName", name);
                    }

                    if (rootObj.has("last_name")) {
                        lastName = rootObj.getString("last_name");
                        newUser.put("lastName", lastName);
                    }

                    if (rootObj.has("gender")) {
                        String gender = rootObj.getString("gender");
                        gender = gender.toLowerCase();

                        // Any gender value containing "fem", after lowercasing, maps to F; every
                        // other value, including an empty one, maps to M.
                        if (gender.contains("fem")) {
                            newUser.put("gender", "F");
                        } else {
                            newUser.put("gender", "M");
                        }
                    }

                    Log.d("Norrerel", "facebook name " + name);

                    String imgURL = "http://graph.facebook.com/" + facebookId + "/picture?type=large";
                    InputStream in = (InputStream) new URL(imgURL).getContent();

                    try {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // A sample size of 2 halves each dimension, so for example a 200x200
                        // picture decodes to 100x100, a quarter of the pixels.
                        opts.inSampleSize = 2;
                        image = BitmapFactory.decodeStream(in, null, opts);
                    } finally {
                        in.close();
                    }

                } catch (Exception e) {
                    // Any failure during the profile or picture fetch ends up here. Fields already
                    // put on newUser stay there, and the user is still saved below.
                    Log.e("Norrerel", "Error: getting facebook data", e);
                }

                // Set only when the upload succeeds, so the picture field never points at a file
                // that failed to save.
                boolean saved = false;
                if (image != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    image.compress(Bitmap.CompressFormat.PNG, 100, stream);

                    file = new ParseFile("file", stream.toByteArray());
                    try {
                        file.save();
                        saved = true;
                    } catch (ParseException e) {
                        Log.e("Norrerel", "Error: exception saving facebook pic", e);
                    }
                }

                if (saved && file != null) {
                    newUser.put("picture", file);
                }
                // The id is stored even when the profile fetch failed, so a later login can still
                // be matched to the Facebook account.
                newUser.put("facebookId", facebookId);

                try {
                    // This blocking save sends all the fields put above in one request; a failure
                    // is only logged.
                    newUser.save();
                } catch (ParseException e) {
                    Log.e("Norrerel", "Error: saving user", e);
                }

                // save user to installation
                ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                // The installation is linked even if the user save failed, so the installation
                // still points at newUser either way.
                installation.put("user", newUser);
                installation.saveEventually();
            }

        }

    };

    @Override
    public void onBackPressed() {
        // Cancels any toast still showing so it does not linger after the screen closes.
        if (toast != null) {
            toast.cancel();
        }
        finish();

    }
}
