// Stand-in for outside code: CameraX (androidx.camera), obfuscated names the app uses. Own code, not the library's.
package androidx.camera.core.eB0.Il1;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for CameraX's {@code impl.utils.Exif} under the obfuscated name the app uses: a JPEG
 * file's orientation, read and written through the served androidx ExifInterface.
 * {@code eB0(file)} = createFromFile, {@code Cg5()} = rotation in degrees, {@code eB0(degrees)} =
 * set the rotation, {@code eB0()} = save.
 */
public class Il1_2 {

    private final ExifInterface exif;

    private Il1_2(ExifInterface exif) {
        this.exif = exif;
    }

    public static Il1_2 eB0(File file) throws IOException {
        return new Il1_2(new ExifInterface(file.getAbsolutePath()));
    }

    public int Cg5() {
        return exif.getRotationDegrees();
    }

    public void eB0(int degrees) {
        int orientation;
        switch (((degrees % 360) + 360) % 360) {
            case 90:
                orientation = ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case 180:
                orientation = ExifInterface.ORIENTATION_ROTATE_180;
                break;
            case 270:
                orientation = ExifInterface.ORIENTATION_ROTATE_270;
                break;
            default:
                orientation = ExifInterface.ORIENTATION_NORMAL;
                break;
        }
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
    }

    public void eB0() throws IOException {
        exif.saveAttributes();
    }
}
