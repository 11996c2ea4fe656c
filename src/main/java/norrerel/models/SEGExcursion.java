/*
 * Holds one excursion's text fields and thumbnail image for display through SEGExcursionsAdapter.
 * loadImage records the adapter and starts a background download of the thumbnail URL. When the
 * download finishes on the main thread, the decoded bitmap is stored and the adapter is told to
 * refresh so its rows can show it. Until then, and after any failure, the image keeps its previous
 * value.
 */
package norrerel.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import norrerel.viewcontrollers.SEGExcursionsAdapter;

public class SEGExcursion {
    private String excursionName;
    private String description;
    private String type;
    private String duration;
    private String price;
    private String detailsUrl;
    private String thumbUrl;
    private Bitmap excursionImage;
    /**
     * Set by loadImage and read only when a download completes. A later loadImage call replaces
     * it, so the last adapter given is the one notified.
     */
    private SEGExcursionsAdapter adapter;

    // setter - getter

    public void setThumbUrl(String _thumbUrl) {
        thumbUrl = _thumbUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setExcursionName(String _excursionName) {
        excursionName = _excursionName;
    }

    public String getExcursionName() {
        return excursionName;
    }

    public void setDescription(String _description) {
        description = _description;
    }

    public String getDescription() {
        return description;
    }

    public void setType(String _type) {
        type = _type;
    }

    public String getType() {
        return type;
    }

    public void setDuration(String _duration) {
        duration = _duration;
    }

    public String getDuration() {
        return duration;
    }

    public void setPrice(String _price) {
        price = _price;
    }

    public String getPrice() {
        return price;
    }

    public void setDetailsUrl(String _detailsUrl) {
        detailsUrl = _detailsUrl;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public void setExcursionImage(Bitmap _excursionImage) {
        excursionImage = _excursionImage;
    }

    public Bitmap getExcursionImage() {
        return excursionImage;
    }

    /**
     * thumbUrl must be set first, because it is read at this moment and handed to the task. Each
     * call starts a new download.
     */
    public void loadImage(SEGExcursionsAdapter _adapter) {
        adapter = _adapter;
        new FetchExcursionImageTask().execute(this.thumbUrl);
    }

    private class FetchExcursionImageTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {

            URL url;
            Bitmap image = null;
            try {
                url = new URL(strings[0]);
                try (InputStream in = (InputStream)url.getContent()) {
                    image = BitmapFactory.decodeStream(in);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return image;
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            if (image != null) {
                excursionImage = image;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                Log.e("FetchExcursionImage", "Image failed to load");
            }
        }
    }
}
