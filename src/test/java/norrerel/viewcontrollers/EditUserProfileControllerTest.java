package norrerel.viewcontrollers;

import static norrerel.viewcontrollers.LoginViewActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.parse.ParseFile;
import com.parse.ParseStandIn;
import com.parse.ParseUser;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import norrerel.cunard.R;
import standin.GalleryStandIn;
import standin.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class EditUserProfileControllerTest {

	/**
	 * Built in setUp and built again in the second test.
	 */
	EditUserProfileController screen;

	String text(int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks, then waits for Parse background work and drains the main looper, so any save and its
	 * toast are done on return.
	 */
	void click(int id) {
		screen.findViewById(id).performClick();
		ParseStandIn.awaitBackground();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads Bob's user back from the store by object id, so checks see what was saved.
	 */
	static ParseUser stored() throws Exception {
		return (ParseUser) ParseUser.getQuery().get("uBob");
	}

	/**
	 * Expects the image view to hold a BitmapDrawable, whose bitmap is compared with sameAs or by
	 * width.
	 */
	Bitmap shown() {
		return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.user_picture)).getDrawable()).getBitmap();
	}

	/** Answers the screen's gallery pick with this picture; the gallery holds a.png and b.png as ids 1 and 2. */
	void pick(String picture) {
		screen.findViewById(R.id.button_image).performClick();
		// The screen starts the gallery for a result, and the shadow hands back an intent carrying
		// the chosen URI as the gallery's answer.
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(picture)));
	}

	void saveAndCheckThePickedPictureIsStored() throws Exception {
		click(R.id.button_done);
		// Waits and idles again after the click has done so once, letting work queued in that
		// first round finish too.
		ParseStandIn.awaitBackground();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Profile updated correctly", ShadowToast.getTextOfLatestToast());
		// Both the shown picture and the stored file come out 320 pixels wide.
		assertEquals(320, shown().getWidth());
		byte[] after = ((ParseFile) stored().get("picture")).getData();
		assertEquals(320, BitmapFactory.decodeByteArray(after, 0, after.length).getWidth());
	}

	@Before
	public void setUp() throws Exception {
		// Each test expects Bob's stored display name to be Bob, so the store must start from its
		// seed state.
		ParseStandIn.reset();
		WebStandIn.start();
		ParseUser.logIn("bob@example.com", "bob123");
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// Files.copy without a replace option throws if the target exists, so the Pictures folder
		// must not already hold these names.
		Files.copy(new File("src/main/res/drawable/facebookuser.png").toPath(), new File(pictures, "a.png").toPath());
		Files.copy(new File("src/main/res/drawable/queenmary2.png").toPath(), new File(pictures, "b.png").toPath());
		Robolectric.buildContentProvider(GalleryStandIn.class).create("media");
		screen = Robolectric.buildActivity(EditUserProfileController.class).setup().get();
		// Waiting on loadAsyncImage makes sure the stored picture has loaded before tests read the
		// image view.
		screen.loadAsyncImage.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheUserSavesNamesAndAPickedPictureResetsAndLogsOut() throws Exception {
		assertEquals("bob@example.com", text(R.id.edit_text_username));
		assertEquals("Bob", text(R.id.edit_text_display_name));
		// The shown picture differs from the default profile icon, so Bob's stored picture was
		// loaded.
		assertFalse(shown().sameAs(BitmapFactory.decodeResource(screen.getResources(), R.drawable.profileicon)));
		// The stored bytes are kept so the check after saving can show the upload replaced them.
		byte[] before = ((ParseFile) stored().get("picture")).getData();

		type(screen, R.id.edit_text_display_name, "Bobby");
		// Gallery id 2 is b.png.
		pick("content://media/external/images/media/2");
		saveAndCheckThePickedPictureIsStored();
		assertEquals("Bobby", stored().getString("displayName"));
		assertFalse(Arrays.equals(before, ((ParseFile) stored().get("picture")).getData()));

		click(R.id.button_reset_pass);
		assertEquals("A mail was sent to bob@example.com with instructions to reset the password", ShadowToast.getTextOfLatestToast());
		// Logging out clears the current user and finishes the screen.
		screen.findViewById(R.id.button_logout).performClick();
		assertNull(ParseUser.getCurrentUser());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void picksWithNoPictureChangeNothingAndAPickBeforeTheDownloadIsKept() throws Exception {
		// A task waiting on the latch holds AsyncTask's serial executor, so the picture load the
		// screen starts cannot run until the latch opens or ten seconds pass.
		CountDownLatch download = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				download.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		});
		screen = Robolectric.buildActivity(EditUserProfileController.class).setup().get();
		// Id 3 matches no gallery picture, and the elsewhere authority is not the gallery, so both
		// picks leave the default icon showing.
		pick("content://media/external/images/media/3");
		pick("content://elsewhere/images/2");
		assertTrue(shown().sameAs(BitmapFactory.decodeResource(screen.getResources(), R.drawable.profileicon)));

		// A real pick is made while the load is still held; releasing it afterwards checks that
		// the late stored picture does not replace the pick.
		pick("content://media/external/images/media/2");
		download.countDown();
		screen.loadAsyncImage.get();
		shadowOf(Looper.getMainLooper()).idle();
		saveAndCheckThePickedPictureIsStored();
	}

	@Test
	public void anInvalidEmailIsNotSaved() throws Exception {
		// bob@example is refused, and the display name typed alongside it is not saved either.
		type(screen, R.id.edit_text_email, "bob@example");
		type(screen, R.id.edit_text_display_name, "Bobby");
		click(R.id.button_done);
		assertEquals("Please provide a valid email", ShadowToast.getTextOfLatestToast());
		assertEquals("bob@example.com", stored().getEmail());
		assertEquals("Bob", stored().getString("displayName"));
	}
}
