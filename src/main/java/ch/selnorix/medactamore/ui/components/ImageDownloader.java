/*
 * Shows an image in an ImageView using the bitmap Service already holds under the given name.
 * Otherwise it shows a placeholder, asks Service to download the file, and loads the bitmap by
 * that name again once the download reports back.
 */
package ch.selnorix.medactamore.ui.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.core.Service;
import ch.selnorix.medactamore.core.ServiceOperation;
import ch.selnorix.medactamore.core.Storage;

public class ImageDownloader {

    public static void loadImage(final Context mContext,
                                 final ImageView imageView,
                                 final String urlImage,
                                 final String nameImage,
                                 int placeholderDrawableId) {

        Bitmap mBitmap = Service.getInstance().getBitmapWithFileName(nameImage);
        if(mBitmap == null) {

            Resources res = mContext.getResources();
            Bitmap icon = BitmapFactory.decodeResource(res, placeholderDrawableId); // shown while the image downloads
            imageView.setImageBitmap(icon);

            // urlImage is only used here; the file is stored and looked up by nameImage.
            Service.getInstance().downloadFile(Storage.FILE_TYPE_IMAGE,
                    urlImage,
                    nameImage,
                    new ServiceOperation.OnServiceOperationListener() {
                        @Override
                        public void OnServiceOperationComplete(boolean processSuccess, String errorMessage, Object response) {

                            // The bitmap is shown, with the anim_image_show animation, when the
                            // download reports success or fails with an empty error message; any
                            // other failure leaves the placeholder in place.
                            if (imageView != null && (processSuccess || errorMessage.isEmpty())) {
                                Bitmap mCurrentBitmap = Service.getInstance().getBitmapWithFileName(nameImage);
                                Animation showAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_image_show);
                                imageView.startAnimation(showAnimation);
                                imageView.setImageBitmap(mCurrentBitmap);
                            }
                        }
                    });

        } else {
            // A bitmap already held under nameImage is shown at once, with no animation and no
            // download.
            imageView.setImageBitmap(mBitmap);
        }
    }
}
