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
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.Store;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures for the photo tests: image files on external storage and the media provider listing them (the
 * device's side), cropping as CropActivity does it for a caller, and photos waiting on the stand-in server.
 */
public final class Pictures {

	private static final List<String> MADE = new ArrayList<String>();

	private Pictures() {
	}

	/** The SD card is mounted; writes a solid-colour JPEG of w x h to external storage under name and returns its path. */
	public static String write(String name, int w, int h, int color) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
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

	/** Runs CropActivity on path as a picker or the camera route would, and hands its result to caller for request. */
	public static void crop(Activity caller, Intent request, String path) {
		Intent intent = new Intent(caller, CropActivity.class).putExtra("path", path);
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
		crop.onWindowFocusChanged(true);
		shadowOf(crop).clickMenuItem(R.id.id_action_clip);
		shadowOf(caller).receiveResult(request, shadowOf(crop).getResultCode(), null);
	}

	/** A photo of owner's waiting to be drawn on the stand-in server, with a bounty of money (removed by clear()). */
	public static Store.Photo photo(Store.User owner, double money) {
		Store store = StubServer.start().store;
		synchronized (store) {
			Store.Photo photo = new Store.Photo();
			photo.id = store.nextId();
			photo.uid = owner.uid;
			photo.visit_url = store.keepFile(jpeg(), ".jpg");
			photo.money = money;
			store.photos.put(photo.id, photo);
			MADE.add(photo.id);
			return photo;
		}
	}

	/** painter's portrait of photo, waiting for the owner's rating and reward. */
	public static Store.Portrait portrait(Store.Photo photo, Store.User painter) {
		Store store = StubServer.start().store;
		synchronized (store) {
			Store.Portrait p = new Store.Portrait();
			p.id = store.nextId();
			p.photoId = photo.id;
			p.painterUid = painter.uid;
			p.visit_url = store.keepFile(jpeg(), ".jpg");
			p.is_choice = "0";
			store.portraits.put(p.id, p);
			return p;
		}
	}

	/** Takes the photos made here out of the waiting queue again, so bounties don't reach other tests. */
	public static void clear() {
		Store store = StubServer.start().store;
		synchronized (store) {
			for (String id : MADE) {
				store.photos.remove(id);
			}
			MADE.clear();
		}
	}

	private static byte[] jpeg() {
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		return jpeg.toByteArray();
	}
}
