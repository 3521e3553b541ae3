package testsupport;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bradavo.magicphotos.CropActivity;
import com.bradavo.magicphotos.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import stubserver.Store;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Pictures for the photo tests: image files on external storage and the media provider listing them (the
 * device's side), cropping as CropActivity does it for a caller, and photos waiting on the stand-in server.
 */
public final class Pictures {

	private Pictures() {
	}

	/** Writes a solid-colour JPEG of w x h to external storage under name and returns its path. */
	public static String write(String name, int w, int h, int color) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file.getPath();
	}

	/** Makes the media provider answer image queries with these paths, in this order. */
	public static void list(final String... paths) {
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				for (String path : paths) {
					cursor.addRow(new Object[] { path });
				}
				return cursor;
			}

			public String getType(Uri uri) {
				return "image/jpeg";
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
	}

	/** Runs CropActivity on the caller's crop request (its "path") and hands its result back to the caller. */
	public static void crop(Activity caller, Intent cropIntent) {
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
		crop.onWindowFocusChanged(true);
		shadowOf(crop).clickMenuItem(R.id.id_action_clip);
		shadowOf(caller).receiveResult(cropIntent, shadowOf(crop).getResultCode(), null);
	}

	/** A photo of owner's waiting to be drawn on the stand-in server, with a bounty of money. */
	public static Store.Photo photo(Store.User owner, double money) {
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Store store = StubServer.start().store;
		synchronized (store) {
			Store.Photo photo = new Store.Photo();
			photo.id = store.nextId();
			photo.uid = owner.uid;
			photo.visit_url = store.keepFile(jpeg.toByteArray(), ".jpg");
			photo.money = money;
			store.photos.put(photo.id, photo);
			return photo;
		}
	}
}
