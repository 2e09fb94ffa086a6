/*
 * Fetches a product's reviews over HTTP and turns the JSON array into Review objects. A single
 * instance from get holds the list; getReviewsFromUrl appends each parsed review to it and returns
 * that same list object, so repeated calls accumulate unless setReviews replaces it first. The
 * connection, reader and raw response text are instance fields reused across calls.
 */
package q_web.set24;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reviews of one product: [{"name", "text", "date", "rating"}] from route=common/api/product.
 */
public class ReviewList {
    private static ReviewList sReviewList = null;

    private List<Review> mReviews = new ArrayList<>();

    public ReviewList(Context context) {
    }

    /**
     * Creates the instance on the first call; later calls return it whatever context is passed,
     * and the constructor does not use the context.
     */
    public static ReviewList get(Context context) {
        if (sReviewList == null) {
            sReviewList = new ReviewList(context);
        }
        return sReviewList;
    }

    HttpURLConnection urlConnection = null;
    BufferedReader reader = null;
    String resultJson = "";

    /**
     * Blocking network call, read and unescaped as CategoryList does. A failed request or a
     * malformed body leaves the list as it is.
     */
    public List<Review> getReviewsFromUrl(URL url) {
        // Cleared first, so a failed request leaves an empty string, which makes new JSONArray
        // throw and leaves the list unchanged.
        resultJson = "";
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuffer buffer = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            // Lines are joined with no separator, then Java escapes such as backslash-u sequences
            // are turned into characters before parsing.
            resultJson = StringEscapeUtils.unescapeJava(buffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure, so the connection is released before parsing.
            if (urlConnection != null) urlConnection.disconnect();
        }

        try {
            JSONArray reviews = new JSONArray(resultJson);
            // A missing key or a non-numeric rating throws midway, so reviews parsed before the
            // bad item stay added and the rest are skipped.
            for (int i = 0; i < reviews.length(); i++) {
                JSONObject reviewJSON = reviews.getJSONObject(i);
                Review review = new Review();
                review.setReviewName(reviewJSON.getString("name"));
                review.setReviewText(reviewJSON.getString("text"));
                review.setReviewDate(reviewJSON.getString("date"));
                review.setRating((float) reviewJSON.getDouble("rating"));
                mReviews.add(review);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always the same list object, changed in place.
        return mReviews;
    }

    public void setReviews(List<Review> reviews) {
        mReviews = reviews;
    }
}
