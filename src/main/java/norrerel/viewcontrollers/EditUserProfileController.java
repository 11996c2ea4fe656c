/*
 * Lets the signed-in Parse user edit their username, display name, email and picture, request a
 * password reset, or log out. onCreate fills the fields from ParseUser.getCurrentUser(), shows a
 * bundled placeholder image and starts loadAsyncImage. That task downloads the stored picture off
 * the main thread and shows it in onPostExecute. A gallery pick or camera result is handled in
 * onActivityResult, which decodes a reduced bitmap into userBitmap and sets hasChangedPicture. The
 * done button validates the fields, sets changed values on the user and saves it, uploading the
 * new picture first when one was chosen.
 */
package norrerel.viewcontrollers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.parse.SaveCallback;
import com.solvelia.common.UserHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import norrerel.cunard.R;

public class EditUserProfileController extends Activity {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, so a gallery
	 * pick can be told apart from a camera capture.
	 */
	private static int RESULT_PICK_IMAGE = 1;
	private static int RESULT_TAKE_IMAGE = 2;

	private EditText editUsername;
	private EditText editDisplayName;
	private EditText editEmail;
	private ImageView userPicture;
	private Button imageButton;
	private Button doneButton;
	private Button resetButton;
	private Button logoutButton;
	private ParseUser user;
	/**
	 * The bitmap currently shown. It is written by the background download and by
	 * onActivityResult, and the done button compresses it for upload when hasChangedPicture is
	 * set.
	 */
	private Bitmap userBitmap;
	/**
	 * Kept in a field so the save callback can attach this same file object to the user once its
	 * upload has finished.
	 */
	private ParseFile newPicture;
	private ProgressDialog dialog;
	/**
	 * Target file of a camera capture. onActivityResult reads its path when a RESULT_TAKE_IMAGE
	 * result arrives, so it must be set before such a request is made.
	 */
	private Uri file;
	/**
	 * Set only when a picked or captured image decodes; it makes the done button upload a new
	 * picture rather than saving only the text fields, and keeps a later download from replacing it.
	 */
	private volatile boolean hasChangedPicture = false;
	/**
	 * Type codes for getOutputMediaFile: the image type gives an IMG_ name ending in .jpg, and the
	 * video type gives a VID_ name ending in .mp4.
	 */
	public static final int MEDIA_TYPE_IMAGE = 3;
	public static final int MEDIA_TYPE_VIDEO = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_profile_layout);
		editUsername = (EditText)this.findViewById(R.id.edit_text_username);
		editDisplayName = (EditText)this.findViewById(R.id.edit_text_display_name);
		editEmail = (EditText)this.findViewById(R.id.edit_text_email);
		userPicture = (ImageView)this.findViewById(R.id.user_picture);
		imageButton = (Button)this.findViewById(R.id.button_image);
		doneButton = (Button)this.findViewById(R.id.button_done);
		resetButton = (Button)this.findViewById(R.id.button_reset_pass);
		logoutButton = (Button)this.findViewById(R.id.button_logout);

		// One indeterminate dialog is reused for every save, and each save callback path dismisses
		// it.
		dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);

		user = ParseUser.getCurrentUser();
		editUsername.setText(user.getUsername());

		if (user.has("displayName")){
			editDisplayName.setText(user.getString("displayName"));	
		}

		editEmail.setText(user.getEmail());
		
		// The placeholder is shown at once, so the view is not empty while the stored picture
		// downloads.
		userBitmap = BitmapFactory.decodeResource(getResources(), 
				R.drawable.profileicon);
		
		userPicture.setImageBitmap(userBitmap);
		imageButton.setText("Change picture");
		
		// Runs the download in the background; the task instance belongs to this activity and is
		// started only here.
		loadAsyncImage.execute();
		
		// Listeners are bound after user is set, because the handlers read it.
		this.bindButtons();

		// Keeps the keyboard closed on entry, even though the first field is editable.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking pairs activityStart here with activityStop in onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	/**
	 * The local session is ended first, then the installation is detached from the user on a
	 * worker thread, and then the screen closes without waiting for that thread.
	 */
	private void logout(){
		UserHelper.logoutCurrentUser();
		new Thread(updateInstallation).start();
		this.finish();
	}
	
	/**
	 * Removes the "user" field from this device's installation; saveEventually queues the change
	 * so it can be sent later if the device cannot reach the server now.
	 */
	private Runnable updateInstallation = new Runnable() {
		public void run() {
			ParseInstallation installation = ParseInstallation.getCurrentInstallation();
			installation.remove("user");
			installation.saveEventually();
		}
	};

	/**
	 * Fetches the user's "picture" ParseFile in doInBackground, where getData blocks on the worker
	 * thread, then hands the result to the UI thread through onPostExecute. Any exception is
	 * logged, and the placeholder stays in place.
	 */
	AsyncTask<Void, Void, Void> loadAsyncImage = new AsyncTask<Void, Void, Void>() {

		@Override
		protected Void doInBackground(Void... params) {
			
			if (user.has("picture")){

				ParseFile image = (ParseFile) user.get("picture");
				byte[] image_data;
				try {
					image_data = image.getData();

					Bitmap bm = BitmapFactory.decodeByteArray(image_data, 0, image_data.length);

					if (bm != null){
						// userBitmap is replaced only when decoding succeeds, so bad data leaves
						// the placeholder in place, and never once a new picture was picked.
						if (!hasChangedPicture)
							userBitmap = bm;
					}else{
						Toast.makeText(EditUserProfileController.this, "Image data corrupted",
								Toast.LENGTH_SHORT).show();

					}
				} catch (Exception e) {
					Log.e("Norrerel", "Exception getting the user picture", e);
				}
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result){
			// onPostExecute runs on the UI thread, so the view can be updated here whether or not
			// userBitmap changed.
			updateImage();
		}
		
	};
	
	/**
	 * Loads the picture and sets the view in one step, and falls back to the facebookuser drawable
	 * when the user has no stored picture.
	 */
	Runnable loadImage = new Runnable() {

		public void run(){
			if (user.has("picture")){

				ParseFile image = (ParseFile) user.get("picture");
				byte[] image_data;
				try {
					image_data = image.getData();

					userBitmap = BitmapFactory.decodeByteArray(image_data, 0, image_data.length);

				} catch (Exception e) {
					Log.e("Norrerel", "Exception getting the user picture", e);
				}
			}else{
				userBitmap = BitmapFactory.decodeResource(getResources(), 
						R.drawable.facebookuser);
			}

			userPicture.setImageBitmap(userBitmap);
			userPicture.requestLayout();

		}
	};

	/**
	 * Shows whatever userBitmap currently holds; requestLayout lets the view resize to the new
	 * bitmap's dimensions.
	 */
	private void updateImage(){
		userPicture.setImageBitmap(userBitmap);
		userPicture.requestLayout();
	}


	/**
	 * Returns a file Uri for a new timestamped media file, e.g. IMG_20240101_120000.jpg under
	 * Pictures/Norrerel.
	 */
	private static Uri getOutputMediaFileUri(int type){
	    return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * Builds, but does not create, a file under the public Pictures/Norrerel directory, creating
	 * the directory first if needed. It returns null when the directory cannot be made or when
	 * type is neither MEDIA_TYPE_IMAGE nor MEDIA_TYPE_VIDEO. The name has one-second precision, so
	 * two calls within the same second produce the same name.
	 */
	private static File getOutputMediaFile(int type){
	    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
	              Environment.DIRECTORY_PICTURES), "Norrerel");

	    // Create the storage directory if it does not exist
	    if (! mediaStorageDir.exists()){
	        if (! mediaStorageDir.mkdirs()){
	            Log.d("Norrerel", "failed to create directory");
	            return null;
	        }
	    }

	    // Create a media file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    File mediaFile = null;
	    
	    if (type == MEDIA_TYPE_IMAGE){
	        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
	        "IMG_"+ timeStamp + ".jpg");
	    } else if(type == MEDIA_TYPE_VIDEO) {
	        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
	        "VID_"+ timeStamp + ".mp4");
	    } 

	    return mediaFile;
	}

	public void bindButtons(){

		resetButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The reset mail goes to the email stored on the user object, not to the text in
				// the email field, so an unsaved edit to the email is not used.
				ParseUser.requestPasswordResetInBackground(user.getEmail(), new RequestPasswordResetCallback() {

					public void done(ParseException e) {
						if (e == null) {
							Toast.makeText(EditUserProfileController.this, "A mail was sent to " + user.getEmail()
									+ " with instructions to reset the password", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(EditUserProfileController.this, "Error: " + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

				});
			}
		});

		imageButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Opens the gallery picker over external images; the chosen image comes back to
				// onActivityResult under RESULT_PICK_IMAGE.
				Intent i = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, RESULT_PICK_IMAGE);

			}

		});

		logoutButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				EditUserProfileController.this.logout();
			}

		});

		doneButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The checks run in order: username, then display name, then email. The first
				// failure shows a toast and nothing is saved. An empty display name passes, while
				// the email must pass UserHelper.eMailValidation.
				String newUsername = editUsername.getText().toString();
				if (newUsername != null && newUsername.length() > 0){

					String newDisplayName = editDisplayName.getText().toString();
					if (newDisplayName != null){

						String newEmail = editEmail.getText().toString();
						if (newEmail != null && UserHelper.eMailValidation(newEmail)){

							dialog.setMessage("Saving...");
							dialog.show();

							// A value is set on the user only when it differs from the one the
							// user already holds.
							if (!newUsername.equals(user.getUsername()))
								user.setUsername(newUsername);

							if (!newDisplayName.equals(user.getString("displayName")))
								user.put("displayName", newDisplayName);

							if (!newEmail.equals(user.getEmail()))
								user.setEmail(newEmail);

							// The picture file is saved before the user, because the user's
							// "picture" field refers to the saved file. If that upload fails, the
							// text changes stay set on the user object but are not saved.
							if (hasChangedPicture){
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								// PNG keeps the picture lossless, and the quality argument is
								// ignored for this format.
								userBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
								byte[] byteArray = stream.toByteArray();

								newPicture = new ParseFile("file", byteArray);

								newPicture.saveInBackground(new SaveCallback(){

									public void done(ParseException e) {
										if (e == null){
											user.put("picture", newPicture);
											user.saveInBackground(new SaveCallback(){

												public void done(ParseException e) {
													dialog.dismiss();
													if (e == null){
														Toast.makeText(EditUserProfileController.this, "Profile updated correctly",
																Toast.LENGTH_SHORT).show();
													}else{
														Toast.makeText(EditUserProfileController.this, "Error: " + e.getMessage(),
																Toast.LENGTH_SHORT).show();
													}
												}

											});

										}else{
											dialog.dismiss();
											Toast.makeText(EditUserProfileController.this, "Error: " + e.getMessage(),
													Toast.LENGTH_SHORT).show();
										}
									}

								});
							}else{
								user.saveInBackground(new SaveCallback(){

									public void done(ParseException e) {
										dialog.dismiss();
										if (e == null){
											Toast.makeText(EditUserProfileController.this, "Profile updated correctly",
													Toast.LENGTH_SHORT).show();
										}else{
											Toast.makeText(EditUserProfileController.this, "Error: " + e.getMessage(),
													Toast.LENGTH_SHORT).show();
										}
									}

								});
							}


						}else{
							Toast.makeText(EditUserProfileController.this, "Please provide a valid email",
									Toast.LENGTH_SHORT).show();
						}

					}else{
						Toast.makeText(EditUserProfileController.this, "display name cannot be null",
								Toast.LENGTH_SHORT).show();
					}

				}else{
					Toast.makeText(EditUserProfileController.this, "username cannot be empty",
							Toast.LENGTH_SHORT).show();
				}

			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("Norrerel", "result!");
		// Camera result: the image is read from the path in file, not from data.
		if (requestCode == RESULT_TAKE_IMAGE && resultCode == Activity.RESULT_OK) {

			String picturePath = file.getPath();
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass reads only the image dimensions without allocating pixels, so the
			// sample size can be chosen before the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(picturePath, options);
			
			int scale = 1;
		    // The longer side decides the scale. For example, 1200 x 900 gives ceil(1200 / 400) =
		    // 3, which the rounding below raises to 4, so the image decodes to 300 x 225. A square
		    // image takes the width branch and gives the same result.
		    if (options.outHeight > 400 || options.outWidth > 400) {
		        if (options.outHeight > options.outWidth) {
		            scale = (int) Math.ceil((double)options.outHeight / (double)400);
		        } else {
		            scale = (int) Math.ceil((double)options.outWidth / (double)400);
		        }
		    }
		    
		    // Any scale of 3 or more rounds up to the next power of two, e.g. 1000 px by 4 to 250 px
		    // or 3000 px by 8 to 375 px, as the decoder samples only by powers of two.
		    if (scale > 2) scale = Integer.highestOneBit(scale - 1) * 2;
		        
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
			
			Bitmap bm = BitmapFactory.decodeFile(picturePath, options);
			
			// A failed decode leaves both the previous picture and hasChangedPicture unchanged.
			if (bm != null){
				userBitmap = bm;
				userPicture.setImageBitmap(userBitmap);
				hasChangedPicture = true;
			}
			
			userPicture.requestLayout();
		}

		// Gallery result: data carries the content Uri of the chosen image.
		if (requestCode == RESULT_PICK_IMAGE
				&& resultCode == Activity.RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// This reads a file path through the MediaStore DATA column; when the query gives null,
			// an empty cursor or no such column, there is no path and the picture is kept.
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			String picturePath = null;
			if (cursor != null){
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (cursor.moveToFirst() && columnIndex >= 0)
					picturePath = cursor.getString(columnIndex);
				cursor.close();
			}
			if (picturePath == null) return;
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(picturePath, options);
			
			int scale = 1;
		    // Same sizing as the camera branch: limit the longer side to about 400 px, with the
		    // scale rounded up to a power of two.
		    if (options.outHeight > 400 || options.outWidth > 400) {
		        if (options.outHeight > options.outWidth) {
		            scale = (int) Math.ceil((double)options.outHeight / (double)400);
		        } else {
		            scale = (int) Math.ceil((double)options.outWidth / (double)400);
		        }
		    }
		    
		    if (scale > 2) scale = Integer.highestOneBit(scale - 1) * 2;
		        
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
			
			Bitmap bm = BitmapFactory.decodeFile(picturePath, options);
			
			// As in the camera branch, the picture and the flag change only when this decode
			// succeeds.
			if (bm != null){
				userBitmap = bm;
				userPicture.setImageBitmap(userBitmap);
				hasChangedPicture = true;
			}
			
			userPicture.requestLayout();

			
		}

	}

}
