package unnamed;

import android.graphics.Bitmap;

/** One promo image shown in the login carousel. */
public class AdPage {
    private Bitmap image;

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
