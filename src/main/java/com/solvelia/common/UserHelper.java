/*
 * Wraps Parse user sessions for an Android screen: it logs users in through Twitter, Facebook,
 * email and password, or anonymously, and it also signs users up, sends password resets, logs out
 * and reports which provider an account is linked to. Toasts and progress dialogs use the Context
 * and Activity that init stores, so init must run before any login call. Each login callback shows
 * failures as toasts and calls getToPostLogin on success. Email login and sign-up call each other:
 * a failed login starts a sign-up with the same email and password, and a successful sign-up logs
 * in again.
 */
package com.solvelia.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.LogInCallback;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.parse.SignUpCallback;
import com.parse.facebook.AsyncFacebookRunner;
import com.parse.facebook.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UserHelper
{
	/**
	 * Set by init. ProgressDialog.show uses this context in emailUserLogin, forgotPassword and
	 * anonymousLogin.
	 */
	private static Context mContext;
	/**
	 * Set by init. showToast and the Twitter and Facebook logins use this Activity.
	 */
	private static Activity mActivity;
	/**
	 * Dismissed by getToPostLogin after every successful login path when it is set; nothing here
	 * sets it, so getToPostLogin skips it while it is null.
	 */
	private static Dialog dialog;
	/**
	 * Shared by emailUserLogin, forgotPassword and anonymousLogin. Each callback dismisses
	 * whichever dialog the field holds when the callback runs.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * Cached copy refreshed by getCurrentUser and isLoggedIn. getUserType and
	 * parseUserInitialization read this field directly, so it can lag behind the session.
	 */
	private static ParseUser currentUser;

	/**
	 * Created lazily by getInstance. Every field is static, so the instance carries no state of
	 * its own.
	 */
	private static UserHelper _instance;

	private static EditText et_username, et_password, username_fp;
	/**
	 * Hold the values from the latest call to emailUserLogin, emailUserSignUp or forgotPassword.
	 * The login and sign-up callbacks read these fields, not their own arguments, so they use
	 * whatever the most recent call stored.
	 */
	private static String useremail, userpassword;
	/**
	 * Dismissed, and username_fp cleared, when a reset request succeeds; nothing here sets either,
	 * so each is skipped while null.
	 */
	private static Dialog dialogForgotPassword;

	/**
	 * Private, so the only instance comes from getInstance.
	 */
	private UserHelper() {}

	/**
	 * Calling init again replaces both references, so later toasts and dialogs appear on the
	 * newest screen.
	 */
	public static void init(Context theContext, Activity theActivity)
	{
		mContext = theContext;
		mActivity = theActivity;
	}

	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized UserHelper getInstance()
	{
		if (_instance == null)
		{
			_instance = new UserHelper();
		}
		return _instance;
	}

	/**
	 * Reads the Parse session on every call and caches it, so the result is null when nobody is
	 * logged in.
	 */
	public static synchronized ParseUser getCurrentUser()
	{
		currentUser = ParseUser.getCurrentUser();
		return currentUser;
	}

	public static synchronized boolean isLoggedIn()
	{
		currentUser = ParseUser.getCurrentUser();
		return currentUser != null;
	}

	/**
	 * Also refreshes the cached user before logging out, and clears it afterwards.
	 */
	public static synchronized void logoutCurrentUser()
	{
		if (isLoggedIn())
		{
			currentUser = ParseUser.getCurrentUser();
			ParseUser.logOut();
			currentUser = null;
		}
	}

	/**
	 * Starts the Parse Twitter flow on mActivity. On failure it shows toasts and returns without
	 * calling getToPostLogin. A new user goes straight to getToPostLogin, and a returning user
	 * first sees a toast with the username. An exception inside the callback becomes a toast
	 * prefixed "Try/Catch:".
	 */
	public static synchronized void twitterLogin()
	{
		ParseTwitterUtils.logIn(mActivity, new LogInCallback()          
		{
			@Override
			public void done(ParseUser user, ParseException err)
			{
				try
				{
					if (user == null)
					{
						if(err != null)
						{
							showToast(err.getMessage());
						}
						showToast("error is null");
						return;

					}
					else if (user.isNew())
					{
						getToPostLogin();
						return;
					}
					else
					{
						showToast(user.getUsername());
					}

					getToPostLogin();
				}
				catch(Exception e)
				{
					showToast("Try/Catch:" + e.getMessage());
				}
			}
		});
	}

	/**
	 * Refreshes currentUser first. The callback calls getToPostLogin for new and returning users
	 * alike; on failure it shows the error as a toast.
	 */
	public static synchronized void facebookLogin()
	{
		getCurrentUser();
		ParseFacebookUtils.logIn(mActivity, new LogInCallback()          
		{
			@Override
			public void done(ParseUser user, ParseException err)
			{
				try
				{
					if (user == null)
					{						
						if (err != null) showToast(err.getMessage());
						return;
					}
					else
					{
						getToPostLogin();
					}
				}
				catch(Exception e)
				{
					showToast("Try/Catch: " + e.toString());
				}
			}
		});
	}

	/**
	 * Runs only when parseUserInitializationHandler receives a message. It reads the cached
	 * currentUser and, when that user has no facebookId, asks the Facebook "me" request for the id
	 * and a display name.
	 */
	private static synchronized void parseUserInitialization()
	{	
		// Test if it is linked with facebook
		if (!currentUser.has("facebookId") || !currentUser.has("facebookId"))
		{
			// User is new, so attach facebook id
			try
			{
				AsyncFacebookRunner facebookRunner = new AsyncFacebookRunner(ParseFacebookUtils.getFacebook());
				facebookRunner.request("me",	new AsyncFacebookRunner.RequestListener()
				{
					@Override
					public void onComplete(String response, Object state)
					{
						try
						{
							JSONObject jsonUser = new JSONObject(response);
							String facebookId = jsonUser.getString("id");
							String name = null;

							// first_name is preferred and name is the fallback. When neither key
							// exists, displayName is not written.
							if (jsonUser.has("first_name"))
							{
								name = jsonUser.getString("first_name");
							}
							else if (jsonUser.has("name"))
							{
								name = jsonUser.getString("name");
							}

							currentUser.put("facebookId",facebookId);
							if (name != null) currentUser.put("displayName",name);

							Log.d("Norrerel", "Facebook logged: " + name);
							// The save runs only after the JSON parses; any failure, including a
							// missing "id", leaves the user unsaved and is logged.
							currentUser.saveInBackground();
						}
						catch (Exception e)
						{
							Log.e("Norrerel", "Facebook id not saved", e);
						}
					}

					// These error callbacks are empty, so an I/O, URL or Facebook error leaves the
					// user unchanged and logs nothing.
					@Override
					public void onIOException(IOException e, Object state){}
					@Override
					public void onFileNotFoundException(FileNotFoundException e, Object state){}
					@Override
					public void onMalformedURLException(MalformedURLException e, Object state){}
					@Override
					public void onFacebookError(FacebookError e, Object state){}
				});
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Shows a progress dialog and logs in in the background. When the callback has no user and has
	 * an error, it calls emailUserSignUp with the stored email as both username and email. When
	 * there is neither a user nor an error, it only dismisses the dialog.
	 */
	public static synchronized void emailUserLogin(String username, String password)
	{
		progressDialog = ProgressDialog.show(mContext, "", "Loading...");
		useremail = username;
		userpassword = password;

		ParseUser.logInInBackground(username, password, new LogInCallback()
		{
			public void done(ParseUser user, com.parse.ParseException e)
			{
				if (user != null)
				{	
					getToPostLogin();
				}
				else if (e != null)
				{
					emailUserSignUp(useremail, userpassword, useremail);
				}

				// Runs after either branch. Sign-up is asynchronous, so this dismissal happens
				// first, and a successful sign-up later calls emailUserLogin, which shows a new
				// dialog.
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * Sends a Parse password reset for the given username or email. On success it clears
	 * username_fp and closes dialogForgotPassword when they are set.
	 */
	public static synchronized void forgotPassword(String username)
	{
		progressDialog = ProgressDialog.show(mContext, "", "Processing...");
		useremail = username;

		ParseUser.requestPasswordResetInBackground(username,
				new RequestPasswordResetCallback() 
		{
			public void done(com.parse.ParseException e) 
			{
				if (e == null) 
				{
					showToast("Request Sent, check your email");
					if (username_fp != null) username_fp.setText("");
					if (dialogForgotPassword != null) dialogForgotPassword.dismiss();
				}
				else
				{
					showToast(e.getMessage());
				}
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * Builds a new ParseUser from the three values and sets signupmethod1 to "mobile-android".
	 * Success calls emailUserLogin with the stored username and password. Failure shows the Parse
	 * message. This method shows no progress dialog of its own.
	 */
	public static synchronized void emailUserSignUp(String username, String password, String email)
	{
		useremail = username;
		userpassword = password;

		ParseUser user = new ParseUser();
		user.setUsername(username);
		user.setPassword(password);
		user.setEmail(email);
		user.put("signupmethod1", "mobile-android");

		user.signUpInBackground(new SignUpCallback()
		{
			public void done(ParseException e)
			{
				if (e == null)
				{
					emailUserLogin(useremail, userpassword);
				}
				else
				{
					showToast(e.getMessage());
				}
			}
		});
	}

	/**
	 * Logs in anonymously under a progress dialog. On error it shows the Parse message followed by
	 * a second fixed toast. On success it shows the user's username and calls getToPostLogin.
	 */
	public static synchronized void anonymousLogin()
	{
		progressDialog = ProgressDialog.show(mContext, "", "Loading...");

		ParseAnonymousUtils.logIn(new LogInCallback()
		{
			@Override
			public void done(ParseUser user, ParseException err)
			{
				if(err != null)
				{
					showToast(err.getMessage());
					showToast("error fired");
				}
				else
				{
					showToast(user.getUsername());
					getToPostLogin();
				}

				progressDialog.dismiss();
			}


		});
	}

	/**
	 * Shows a long toast on mActivity, so init must have stored an Activity.
	 */
	private static void showToast(String message)
	{
		Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Refreshes the cache only when it is null. The checks run in a fixed order, so a user linked
	 * to both Facebook and Twitter reports "Facebook", and a user linked to none reports "Email".
	 */
	public static synchronized String getUserType()
	{
		if (currentUser == null) getCurrentUser();

		if (ParseFacebookUtils.isLinked(currentUser)) return "Facebook";

		if (ParseTwitterUtils.isLinked(currentUser)) return "Twitter";

		if (ParseAnonymousUtils.isLinked(currentUser)) return "Anonymous";

		return "Email";
	}

	public static boolean eMailValidation(String emailstring)
	{
		Pattern emailPattern = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher emailMatcher = emailPattern.matcher(emailstring);
		return emailMatcher.matches();
	}

	private static void getToPostLogin()
	{
		if (dialog != null) dialog.dismiss();
	}

	/**
	 * Any message sent to this handler runs parseUserInitialization on the Looper of the thread
	 * that first loaded UserHelper.
	 */
	static Handler parseUserInitializationHandler = new Handler() 
	{
		public void handleMessage(Message msg)
		{
			parseUserInitialization();
			super.handleMessage(msg);
		}
	};
	
}
