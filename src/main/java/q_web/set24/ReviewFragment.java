/*
 * Shows the reviews of one product and lets the user post a new one. onCreateView reads the
 * product id from the host activity's intent, fills the name field from saved preferences, reports
 * a screen view to the analytics tracker and starts LoadJsonString. That task's result goes into
 * reviews, and updateUI hands it to a new ReviewAdapter that binds each Review through a
 * ReviewHolder. The send button builds a JSON object nested under "review" and gives its text to
 * SendReview, which posts it as a form field and closes the activity when the server answers "1".
 * Both tasks read productId, so it is set before either is started.
 */
package q_web.set24;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewFragment extends Fragment {
    private RecyclerView mReviewRecyclerView;
    private ReviewAdapter mAdapter;
    private Toolbar toolbar;
    /**
     * Stays null until LoadJsonString delivers a result; updateUI reads its size, so updateUI is
     * only called after this field has been assigned.
     */
    public List<Review> reviews = null;
    private TextView leaveReviewText;
    private EditText reviewName, reviewText;
    private SimpleRatingBar ratingBar;
    /**
     * Preferences file and key holding the user's name; here they are only read, to prefill the
     * review form.
     */
    public static final String APP_PREFERENCES = "mysettings";
    public static final String APP_PREFERENCES_NAME = "name";
    private SharedPreferences mSettings;
    private Button sendReview;
    private Long productId;
    private Tracker mTracker;

    private static final String TAG = "GoogleAnalytics";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are fetched in onCreate so they exist before onCreateView checks for a saved
        // name.
        mSettings = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        setHasOptionsMenu(true);
    }

    /**
     * Finishes the whole host activity rather than popping a fragment, so both the breadcrumb and
     * a successful send return to the previous screen.
     */
    public void onBackPressed() {
        getActivity().finish();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.review_list, container, false);

        mReviewRecyclerView = (RecyclerView) view.findViewById(R.id.reviewList);
        mReviewRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        TextView breadcrumbs = (TextView) view.findViewById(R.id.breadcrumbs);
        String breadcrumbsText = " < Отзывы";
        breadcrumbs.setText(breadcrumbsText);
        breadcrumbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The id arrives as a Serializable Long extra; without the extra it is null and appears as
        // "null" in the load URL.
        productId = (Long) getActivity().getIntent().getSerializableExtra(ReviewActivity.EXTRA_PRODUCT_ID);
        reviewName = (EditText) view.findViewById(R.id.reviewName);
        reviewText = (EditText) view.findViewById(R.id.reviewText);
        ratingBar = (SimpleRatingBar) view.findViewById(R.id.ratingBar);
        // Defaults to five stars so an untouched bar still sends a rating.
        ratingBar.setRating(5);
        leaveReviewText = (TextView) view.findViewById(R.id.leaveReviewText);
        sendReview = (Button) view.findViewById(R.id.reviewButtonSend);

        if(mSettings.contains(APP_PREFERENCES_NAME)) {
            String name = mSettings.getString(APP_PREFERENCES_NAME, "");
            reviewName.setText(name);
        }
        mTracker = ((App) getActivity().getApplication()).getDefaultTracker();
        String name = "Отзывы";
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        sendReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The views are looked up again from the fragment's current root view at click
                // time, so the values read are those on screen when the button is pressed.
                reviewName = (EditText) getView().findViewById(R.id.reviewName);
                reviewText = (EditText) getView().findViewById(R.id.reviewText);
                ratingBar = (SimpleRatingBar) getView().findViewById(R.id.ratingBar);
                JSONObject reviewBody = new JSONObject();
                JSONObject reviewFields = new JSONObject();

                // Only exact empty strings are rejected; a name or text made of spaces passes and
                // is sent.
                if(reviewName.getText().toString().equals("") || reviewText.getText().toString().equals("")){
                    Toast toast = Toast.makeText(getActivity(), "Не все поля заполнены", Toast.LENGTH_LONG);
                    toast.show();
                }else {

                    try {
                        // Produces a body shaped like {"review":{"name":"Ann","rating":<bar
                        // value>,"id":42,"text":"..."}} for a user named Ann reviewing product 42.
                        reviewFields.put("name", reviewName.getText().toString());
                        reviewFields.put("rating", ratingBar.getRating());
                        reviewFields.put("id", productId);
                        reviewFields.put("text", reviewText.getText().toString());
                        reviewBody.put("review", reviewFields);

                        SendReview sendReviewToServer = new SendReview();
                        // The JSON text is the task's single parameter, read back as params[0] in
                        // doInBackground.
                        sendReviewToServer.execute(reviewBody.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });
        // Loading starts on every view creation, so the list is fetched again whenever the view is
        // rebuilt.
        new LoadJsonString().execute();
        setHasOptionsMenu(true);


        return view;
    }

    /**
     * Posts the review on a background thread and judges the server's answer on the UI thread in
     * onPostExecute.
     */
    class SendReview extends AsyncTask<String, Void, String> {
        String resultString = null;

        protected String doInBackground(String... params) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost http = new HttpPost("https://shop.example/index.php?route=common/api/getrewiew&api_key=YOUR_API_KEY");

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // The JSON is sent URL-encoded as a form field named review, not as a raw request
            // body.
            nameValuePairs.add(new BasicNameValuePair("review", params[0]));

            Log.d("nameValuePairs", nameValuePairs.toString());
            try {
                http.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                // BasicResponseHandler returns the body as a string and throws for statuses of 300
                // and above; on any IOException resultString stays null, which onPostExecute
                // treats as a failed send.
                resultString = httpclient.execute(http, new BasicResponseHandler());
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.d("JSON STRING", String.valueOf(resultString));
            // A new client is created for each task, so its connection manager is shut down once
            // the single request is done.
            httpclient.getConnectionManager().shutdown();

            return resultString;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("Server send", String.valueOf(result));
            // The screen may have been left before the answer came.
            if (!isAdded()) return;
            // the server answers "1" when the review was accepted
            if ("1".equals(result)) {
                onBackPressed();
                Toast toast = Toast.makeText(getContext(), "Спасибо за Ваш отзыв! Он будет опубликован после проверки администрацией", Toast.LENGTH_LONG);
                toast.show();
            } else{
                Toast toast = Toast.makeText(getContext(), "Отзыв не отправлен", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }


    /**
     * Also stores the list in the shared ReviewList so code using ReviewList.get sees the same
     * reviews; a fresh adapter replaces any earlier one, and the prompt text depends on whether
     * the list has entries.
     */
    private void updateUI() {

        ReviewList reviewList = ReviewList.get(getActivity());
        reviewList.setReviews(reviews);
        mAdapter = new ReviewAdapter(reviews);
        mReviewRecyclerView.setAdapter(mAdapter);
        if (reviews.size() > 0) {
            leaveReviewText.setText("Оставьте Ваш отзыв");
        } else leaveReviewText.setText("Отзывов пока нет,\nвозможно Ваш будет первым");
    }

    private class ReviewHolder extends RecyclerView.ViewHolder {

        private TextView singleReviewDate;
        private TextView singleReviewText;
        private SimpleRatingBar singleRatingBar;
        private TextView singleReviewName;

        public ReviewHolder(View itemView) {


            super(itemView);
            singleReviewDate = (TextView) itemView.findViewById(R.id.singleReviewDate);
            singleReviewText = (TextView) itemView.findViewById(R.id.singleReviewText);
            singleRatingBar = (SimpleRatingBar) itemView.findViewById(R.id.singleReviewRate);
            singleReviewName = (TextView) itemView.findViewById(R.id.singleReviewName);

        }

        public void bindReview(Review review) {
            // The date goes through Html.fromHtml so entities or tags in the server string show as
            // plain text.
            singleReviewDate.setText(Html.fromHtml(review.getReviewDate()));
            singleReviewText.setText(review.getReviewText());
            singleRatingBar.setRating(review.getRating());
            singleReviewName.setText(review.getReviewName());

        }
    }

    private class ReviewAdapter extends RecyclerView.Adapter<ReviewHolder> {
        private List<Review> mReviews;

        public ReviewAdapter(List<Review> reviews) {
            mReviews = reviews;

        }

        @Override
        public ReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View view = layoutInflater.inflate(R.layout.single_review, parent, false);
            return new ReviewHolder(view);
        }

        @Override
        public void onBindViewHolder(ReviewHolder holder, int position) {
            // The position indexes straight into the list given to the constructor; the adapter
            // keeps that same reference.
            Review review = mReviews.get(position);
            holder.bindReview(review);
        }

        @Override
        public int getItemCount() {
            return mReviews.size();
        }
    }

    /**
     * Fetches the product's reviews through ReviewList.getReviewsFromUrl off the UI thread, then
     * stores and displays them on the UI thread.
     */
    class LoadJsonString extends AsyncTask<Void, Void, List<Review>> {

        @Override
        protected List<Review> doInBackground(Void... params) {

            URL url = null;
            try {

                // For product id 42 the query ends in product_id=42.
                url = new URL("https://shop.example/index.php?route=common/api/product&api_key=YOUR_API_KEY&product_id=" + String.valueOf(productId));


            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return new ReviewList(getContext()).getReviewsFromUrl(url);
        }

        @Override
        protected void onPostExecute(List<Review> result) {
            super.onPostExecute(reviews);
            // Assigned before updateUI because updateUI reads this field, not the task's result
            // argument.
            reviews = result;
            updateUI();

        }
    }
}
