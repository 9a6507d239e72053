/*
 * Robolectric tests of the camera screen. A content provider registered under MediaStore.AUTHORITY
 * answers as the media store: each insert gets the next id and a file in the app's pictures
 * folder. takePhoto fills that file with the test photo before answering the capture intent with
 * RESULT_OK. The first test follows the page's camera button into CameraActivity and checks the
 * preview, the upload, save and share. The others cover taps without a photo, a cancelled or empty
 * capture, a missing upload address and an unreachable host.
 */
package rs.wm.appbuilder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import rs.wm.appbuilder.components.camera.CameraActivity;
import stubs.server.StandInServer;

/** The camera button opens CameraActivity; a photo from the system camera is shown, uploaded, saved and shared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

	/**
	 * Copied into the camera's output file; the upload test compares the sent bytes with this file
	 * exactly.
	 */
	private static final File PHOTO = new File("src/test/served/camera/photo.png");

	/** The device's media store: each inserted image gets a file in the pictures folder. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Index i holds the file for id i+1. Ids start at 1 because insert returns the list size
		 * after adding.
		 */
		final List<File> files = new ArrayList<File>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			dir.mkdirs();
			// The file is named after the inserted TITLE value. It is only a path here; it exists
			// once takePhoto copies the photo into it.
			files.add(new File(dir, values.getAsString(MediaStore.Images.Media.TITLE)));
			return ContentUris.withAppendedId(uri, files.size());
		}

		File file(Uri uri) {
			// Worked: the first insert returns the uri with id 1, and 1 minus 1 gives index 0. An
			// id that was never inserted throws IndexOutOfBoundsException.
			return files.get((int) ContentUris.parseId(uri) - 1);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns one row whatever the selection. DATA gets the file path, _ID gets the id and
			// every other column 0, in the order of the caller's projection, which must not be
			// null.
			MatrixCursor c = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++)
				row[i] = projection[i].equals(MediaStore.Images.Media.DATA) ? file(uri).getPath()
						: projection[i].equals(MediaStore.Images.Media._ID) ? ContentUris.parseId(uri) : 0;
			c.addRow(row);
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every entry reports the same type, whatever its id.
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void takeUploadSaveShareFromPage() throws Exception {
		StandInServer server = StandInServer.start(new File("src/test/served"));
		// Registered before CameraActivity asks for a photo, so its insert reaches this provider.
		// media is kept to map the EXTRA_OUTPUT uri back to a file.
		MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		Robolectric.buildActivity(HomePageActivity.class).setup(); // the launcher, which the app starts from
		Activity nav = AppRun.openPage("http://www.example.test/files/camera/page.aml").get();
		assertNotNull(nav.findViewById(R.id.camera_start));
		AppRun.screenshot(nav, "camera_page");
		nav.findViewById(R.id.camera_start).performClick();
		// The next started intent is read from the application's queue. Its extras carry the
		// page's type, upload address and quality settings.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("photo", started.getStringExtra("type"));
		assertEquals("http://www.example.test/upload/photo", started.getStringExtra("uploadUrl"));
		assertEquals("80", started.getStringExtra("quality"));

		CameraActivity cam = Robolectric.buildActivity(CameraActivity.class, started).setup().get();
		File photo = takePhoto(cam, media);
		// The preview is the photo at 0.12 of its size, turned by 90 degrees.
		Bitmap shown = ((BitmapDrawable) ((ImageView) cam.findViewById(R.id.previewImg)).getDrawable()).getBitmap();
		// Worked: a 36x48 preview at 0.12 scale means the photo is 400 wide and 300 tall before
		// the quarter turn swaps the sides.
		assertEquals(36, shown.getWidth());
		assertEquals(48, shown.getHeight());
		AppRun.screenshot(cam, "camera");

		// The count is taken relative to the uploads already recorded, so only this tap's upload
		// is checked.
		int before = server.uploads.size();
		cam.findViewById(R.id.upload_btn).performClick();
		// The upload runs in the background; waitFor runs the main looper until its result toast
		// appears.
		assertTrue(AppRun.waitFor(() -> "Slika je poslata.".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(before + 1, server.uploads.size());
		StandInServer.Upload upload = server.uploads.get(before);
		// The name must be appbuilderphoto_ followed by digits and .jpg. The bytes must equal the
		// photo file unchanged, so the file is sent as it is, not re-encoded at quality 80.
		assertTrue(upload.filename, upload.filename.matches("appbuilderphoto_\\d+\\.jpg"));
		assertArrayEquals(Files.readAllBytes(PHOTO.toPath()), upload.bytes);
		assertTrue(server.requests.contains("POST www.example.test /upload/photo"));

		cam.findViewById(R.id.save_btn).performClick();
		// Saving gives its toast on the main thread straight away, so it is checked without
		// waiting.
		assertEquals("Slika je sačuvana.", ShadowToast.getTextOfLatestToast());

		cam.findViewById(R.id.share_btn).performClick();
		// Share starts a chooser. The send intent inside it, as EXTRA_INTENT, must carry the uri
		// of the photo's file.
		Intent share = shadowOf(cam).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/png", share.getType());
		assertEquals(Uri.fromFile(photo), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void withoutPhotoEveryActionAsksForOne() throws Exception {
		StandInServer server = StandInServer.start(new File("src/test/served"));
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		CameraActivity cam = open("http://www.example.test/upload/photo");
		int before = server.uploads.size();
		// The toast history is cleared before each tap, so each assert sees that tap's toast and
		// not an earlier one.
		for (int id : new int[] { R.id.upload_btn, R.id.save_btn, R.id.share_btn }) {
			ShadowToast.reset();
			cam.findViewById(id).performClick();
			assertEquals("Prvo snimite sliku.", ShadowToast.getTextOfLatestToast());
		}
		// Without a photo, no tap may start an activity or send anything.
		assertNull(shadowOf(cam).getNextStartedActivity());
		assertEquals(before, server.uploads.size());

		// The camera comes back without a photo.
		cam.findViewById(R.id.start_camera_btn).performClick();
		IntentForResult capture = shadowOf(cam).getNextStartedActivityForResult();
		// The cancel is delivered as the camera's reply to the same request intent.
		shadowOf(cam).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Slika nije snimljena.", ShadowToast.getTextOfLatestToast());
		assertNull(((ImageView) cam.findViewById(R.id.previewImg)).getDrawable());

		// The camera answers OK but wrote no picture: still no photo.
		ShadowToast.reset();
		cam.findViewById(R.id.start_camera_btn).performClick();
		// The reply is OK with an empty intent, but the EXTRA_OUTPUT file was never written, so it
		// counts as no photo.
		shadowOf(cam).receiveResult(shadowOf(cam).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		assertEquals("Slika nije snimljena.", ShadowToast.getTextOfLatestToast());
		cam.findViewById(R.id.upload_btn).performClick();
		assertEquals("Prvo snimite sliku.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uploadNeedsAnAddressThatAnswers() throws Exception {
		// No upload address: the screen says so and closes.
		CameraActivity none = open(null);
		assertEquals("Adresa za slanje slike nije ispravna.", ShadowToast.getTextOfLatestToast());
		// With a null uploadUrl the screen shows its toast and finishes as it is created. An https
		// address is accepted.
		assertTrue(none.isFinishing());
		assertFalse(open("https://www.example.test/upload/photo").isFinishing());

		// A host that cannot be reached: the photo is not sent.
		MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		// The .invalid top-level domain never resolves, so the upload fails. The failure toast
		// comes from the background task, which waitFor waits for.
		CameraActivity cam = open("http://www.unreachable.invalid/upload/photo");
		takePhoto(cam, media);
		cam.findViewById(R.id.upload_btn).performClick();
		assertTrue(AppRun.waitFor(() -> "Slika nije poslata. Pokušajte kasnije.".equals(ShadowToast.getTextOfLatestToast())));
	}

	private static CameraActivity open(String uploadUrl) {
		// Carries the same extras that the page's camera button sends; only the upload address
		// varies.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
				.putExtra("type", "photo").putExtra("uploadUrl", uploadUrl).putExtra("quality", "80");
		return Robolectric.buildActivity(CameraActivity.class, i).setup().get();
	}

	/** Taps the camera button and answers as the camera app: the photo goes to the EXTRA_OUTPUT entry. */
	private static File takePhoto(CameraActivity cam, MediaStoreProvider media) throws Exception {
		cam.findViewById(R.id.start_camera_btn).performClick();
		IntentForResult capture = shadowOf(cam).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// Maps the EXTRA_OUTPUT uri through media to the file that the camera screen's insert
		// named. The photo is written there before the reply, as the camera app would write it.
		File file = media.file((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		Files.copy(PHOTO.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The result must come after the copy, since the screen reads the file when it gets
		// RESULT_OK.
		shadowOf(cam).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
		return file;
	}
}
