/*
 * Shows store categories as a two-column grid. onCreateView displays a full-screen first layout,
 * hides the activity's toolbar and the grid, and starts LoadJsonString, which fetches the category
 * list off the main thread. When that finishes, updateUI hands the list to CategoryList and to a
 * new CategoryAdapter, then swaps the visibility so the toolbar and grid appear. Each cell loads
 * its picture through the shared ImageLoader and its background through a per-bind AsyncTask, and
 * a tap opens ProductListActivity for that category. A Google Analytics screen hit is sent on
 * creation, and again on resume once the grid is loaded.
 */
package q_web.set24;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class MainFragment extends Fragment {

    /**
     * Stays null until LoadJsonString finishes; updateUI then stores the result here.
     */
    public List<Category> categories = null;
    private RecyclerView mCategoryRecyclerView;
    private CategoryAdapter mAdapter;
    private Toolbar toolbar;
    private LinearLayout mMainLinearLayout;
    /**
     * Process-wide ImageLoader instance; onCreateView initializes it before any holder calls
     * displayImage.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    View toastView;
    private Tracker mTracker;

    private static final String TAG = "GoogleAnalytics";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment, container, false);

        toastView = inflater.inflate(R.layout.toast_layout, container, false);

        mMainLinearLayout = (LinearLayout) view.findViewById(R.id.first_layout);
        mMainLinearLayout.setVisibility(View.VISIBLE);

        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The fragment hides the toolbar owned by the activity while loading; updateUI shows it
        // again.
        toolbar.setVisibility(View.GONE);

        mCategoryRecyclerView = (RecyclerView) view.findViewById(R.id.main_fragment);
        mCategoryRecyclerView.setVisibility(View.GONE);
        // Two cells per row, scrolling vertically; onBindViewHolder sizes each cell to half the
        // screen width to match.
        mCategoryRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));


        // Инициализация ImageLoader с настройками по умолчанию
        imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
        // The fetch runs in the background; updateUI touches the views only from onPostExecute, on
        // the main thread.
        new LoadJsonString().execute();

        setHasOptionsMenu(true);

        // Obtain the shared Tracker instance.
        App application = (App) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        mTracker.setScreenName("Список категорий");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the screen hit when returning to the loaded grid; onCreateView sent the first.
        if (mAdapter != null) {
            mTracker.setScreenName("Список категорий");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    private void updateUI() {
        CategoryList categoryList = CategoryList.get(getActivity());
        // Publishes the fetched list through CategoryList before the adapter shows it.
        categoryList.setCategories(categories);
        mAdapter = new CategoryAdapter(categories);
        mCategoryRecyclerView.setAdapter(mAdapter);

        // Hides the first layout and shows the toolbar and grid only now that data has arrived.
        mMainLinearLayout.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        mCategoryRecyclerView.setVisibility(View.VISIBLE);
    }


    class LoadJsonString extends AsyncTask<Void,Void,List<Category>>{

        @Override
        protected List<Category> doInBackground(Void... params) {
            URL url = null;
            try {
                // Category endpoint; the app's API key is passed as a query parameter.
                url = new URL("https://store.example/index.php?route=common/api/categories&api_key=YOUR_API_KEY");
            }catch (MalformedURLException e){
                e.printStackTrace();
            }
            // The returned list is delivered to onPostExecute on the main thread.
            return new CategoryList(getContext())
                    .getCategoriesFromUrl(url);
        }

        @Override
        protected void onPostExecute(List<Category> result) {
            super.onPostExecute(categories);
            // The result parameter, not the field passed to super just above, is what gets shown.
            categories = result;
            updateUI();
        }
    }


    private class CategoryAdapter extends RecyclerView.Adapter<CategoryHolder> {

        private List<Category> mCategories;

        public CategoryAdapter(List<Category> categories){
            mCategories = categories;
        }

        @Override
        public CategoryHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater
                    .inflate(R.layout.main_single_fragment, viewGroup, false);
            return new CategoryHolder(view);
        }

        @Override
        public void onBindViewHolder(final CategoryHolder categoryHolder, int i) {
            // The same category object is passed to bindProduct, which keeps it as mCategory for
            // clicks and for the background check.
            final Category category = mCategories.get(i);
            ImageView pictureView = categoryHolder.mPictureView;
            TextView titleTextView = categoryHolder.mTextHolder;
            categoryHolder.bindProduct(category);
            // Получим ссылку на GridLayout
            GridLayout mgrid = categoryHolder.backgridLayout;
            LinearLayout mlinear = categoryHolder.mlinearLayout;

            // Установим высоту по ширине экрана
            Point metric = new Point(10, 10);
            // getSize overwrites the 10,10 defaults with the display size in pixels.
            getActivity().getWindowManager().getDefaultDisplay().getSize(metric);
            // Example: a display 1080 pixels wide gives cells at least 1080/2 - 10 = 530 pixels
            // tall, close to square in the two-column grid.
            mlinear.setMinimumHeight(metric.x / 2 - 10);
            mgrid.setMinimumHeight(metric.x / 2 - 10);

            mlinear.setGravity(Gravity.AXIS_PULL_AFTER);
            mlinear.setVerticalGravity(Gravity.CENTER);

            // A category with no picture URL shows the text holder instead of the image.
            if (category.getPicture() == null){
                pictureView.setVisibility(View.GONE);
                titleTextView.setVisibility(View.VISIBLE);
            }else{
                pictureView.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return mCategories.size();
        }
    }

    private class CategoryHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public ImageView circle;
        private TextView mTextHolder;
        private Category mCategory;
        private TextView mTitleTextView;
        private ImageView mPictureView;
        public GridLayout backgridLayout;
        private LinearLayout mlinearLayout;

        /**
         * Registers the holder as the click listener of its whole cell.
         */
        public CategoryHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            mTitleTextView = (TextView) itemView.findViewById(R.id.category_single_header);
            mPictureView = (ImageView) itemView.findViewById(R.id.category_image);
            backgridLayout = (GridLayout) itemView.findViewById(R.id.category_single_linear);
            mTextHolder = (TextView) itemView.findViewById(R.id.category_holder);
            mlinearLayout = (LinearLayout) itemView.findViewById(R.id.linear_back);
        }



        public void bindProduct(Category category) {
            mCategory = category;
            // Инициализация для конкретной категории
            mTitleTextView = (TextView) itemView.findViewById(R.id.category_single_header);
            mPictureView = (ImageView) itemView.findViewById(R.id.category_image);
            backgridLayout = (GridLayout) itemView.findViewById(R.id.category_single_linear);



            mTitleTextView.setText(mCategory.getTitle());

            // Настраиваем ImageLoader, с отображением во время загрузки и максимальным кэшированием
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(false)
                    .showImageOnFail(R.drawable.rol)
                    .showImageOnLoading(R.drawable.loadingsmall)
                    .build();

            // Caches in memory and on disk; shows a loading placeholder until the image arrives,
            // and a fallback drawable if loading fails.
            imageLoader.displayImage(category.getPicture(), mPictureView, options);
            mPictureView.setPadding(20, 20, 20, 20);

        // Local class declared in bindProduct, so it captures the category parameter that
        // onPostExecute compares against the holder's current mCategory.
        class LoadBackground extends AsyncTask<String, Void, Drawable>{
            private String imageUrl;
            private String imageName;

            public LoadBackground (String url, String fileName){
                this.imageUrl = url;
                this.imageName = fileName;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Drawable doInBackground(String... urls) {
                // Stays null if the URL is malformed or reading fails, and setBackground(null)
                // then clears the cell background.
                Drawable drawable = null;
                try {
                    InputStream is = (InputStream) this.fetch(imageUrl);
                    drawable = Drawable.createFromStream(is, imageName);
                    is.close();
                }catch (MalformedURLException e){
                    e.printStackTrace();
                }catch (IOException e){
                    e.printStackTrace();
                }

                return drawable;
            }

            /**
             * Opens the address and returns its content, which doInBackground casts to InputStream
             * and decodes as a drawable.
             */
            private Object fetch(String address) throws MalformedURLException, IOException {
                URL url = new URL(address);
                return url.getContent();
            }

            @Override
            protected void onPostExecute(Drawable result) {
                super.onPostExecute(result);
                // A holder rebound to another category meanwhile keeps that category's background.
                if (mCategory == category) mlinearLayout.setBackground(result);
            }
        }

        // A new task is started on every bind, even when a recycled holder gets the same category
        // again.
        new LoadBackground(mCategory.getPictureBackground(), "androidfigure").execute();

        }

        @Override
        public void onClick(View v) {
            // Passes the bound category's id, title and parent category name to the product list
            // screen.
            Intent intent = ProductListActivity
                    .newIntent(getActivity(),mCategory.getId(), mCategory.getTitle(), mCategory.getParentCategoryName());
            startActivity(intent);
        }
    }
}
