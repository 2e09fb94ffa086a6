/*
 * Shows one product, picked by an id from the hosting activity's intent. It is taken from the
 * stored favourites when the breadcrumbs read "Избранное", and from ProductList otherwise.
 * onCreateView fills in the title, prices, HTML description, image and present list, sends an
 * analytics screen view and wires up the buttons. The offer button reads the quantity, adds the
 * product to CartProductList, shows a dialog and adds the gift roll once the cart total passes
 * 300. Present rows share mProduct and mPresents with the fragment, so checking one present writes
 * its option ids into the product and unchecks the others.
 */
package q_web.set24;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;

import q_web.set24.dao.ProductDao;

public class ProductFragment extends Fragment {

    private final static String TAG = "GoogleAnalytics";

    /**
     * Set once in onCreate and then used by the click handlers and the present rows; this same
     * object is what gets passed to the cart.
     */
    private Product mProduct;
    private Tracker mTracker;
    int badgeCount;

    /**
     * In the favourites path this comes from the stored product's own list, and otherwise from
     * ProductList by id.
     */
    private ArrayList<Present> mPresents = null;
    private RecyclerView mPresentsRecyclerView;
    private PresentAdapter mAdapter;

    private ImageView mProductImage;
    private TextView mProductTitle;
    private TextView mProductDescription;
    private TextView mProductPrice;
    private TextView mPrezent;
    Button mOfferButton;
    private Button mReviewsButton;
    private EditText mProductQuantityEdit;

    /**
     * Tag under which the offer dialog is shown through the FragmentManager.
     */
    private static final String DIALOG_OFFER = "DialogOffer";

    private ProductDao mProductDao;
    private Query<Product> productQuery;

    public ProductFragment() {
    }

    /**
     * The loader is shared with PresentHolder. onCreate initialises it before onCreateView or any
     * row calls displayImage.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Both extras come from the activity's intent, so the fragment needs a host that was
        // started with the product id and a non-null breadcrumbs string.
        Long id = (Long)getActivity().getIntent().getSerializableExtra(ProductActivity.EXTRA_PRODUCT_ID);
        String breadcrumbs = (String)getActivity().getIntent().getSerializableExtra(ProductActivity.EXTRA_PRODUCT_BREADCRUMBS);

        if(breadcrumbs.equals("Избранное")){
            for(Product favorite:new SharedPreference().getFavorites(getActivity())){
                // Favourites are scanned in order, and the loop stops at the first one whose id
                // value matches.
                if (favorite.getId().longValue() == id.longValue()){
                    mProduct = favorite;
                    mPresents = mProduct.getPresents();
                    break;
                }
            }
        }
        else {
            mProduct = ProductList.get(getActivity()).getProduct(id);
            mPresents = ProductList.get(getActivity()).getPresents(id);
        }

        // Default configuration built from the context; it must run before displayImage is called
        // in onCreateView or in the present rows.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));

        // Lets the fragment take part in the toolbar menu, where the cart badge is shown.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(
                R.layout.fragment_product, container, false);

        mPresentsRecyclerView = (RecyclerView) v.findViewById(R.id.present_recycler_view);
        mPresentsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mPresentsRecyclerView.setVerticalScrollBarEnabled(false);

        String breadcrumbs = (String)getActivity().getIntent().getSerializableExtra(ProductActivity.EXTRA_PRODUCT_BREADCRUMBS);
        TextView mBreadcrumbsText = (TextView) v.findViewById(R.id.breadcrumbs);
        // Shows the path the user came by; tapping it finishes the activity and goes back to the
        // previous screen.
        mBreadcrumbsText.setText(breadcrumbs);
        mBreadcrumbsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ///////подарочные товары///////
        if (mPresents != null && mPresents.get(0) != null){
            // The header is shown only when the list exists and its first entry is non-null.
            // Otherwise the recycler is hidden, no adapter is set and mAdapter stays null.
            v.findViewById(R.id.product_prezent_header).setVisibility(View.VISIBLE);
            mAdapter = new PresentAdapter(mPresents);
            mPresentsRecyclerView.setAdapter(mAdapter);
        }
        else { v.findViewById(R.id.present_recycler_view).setVisibility(View.GONE);
        }
        ///////название товара/////////
        mProductTitle = (TextView)v.findViewById(R.id.product_header);
        // Replaces the literal &quot; entity with a quote character, so Ролл &quot;Футомаки&quot;
        // is shown as Ролл "Футомаки".
        mProductTitle.setText(mProduct.getTitle().replaceAll("&quot;", "\""));
        //////////цена товара///////
        mProductPrice = (TextView) v.findViewById(R.id.product_price);
        mProductPrice.setText(mProduct.getPrice());
        // With a special price the sale price shows at size 25 and the normal price shrinks to 20
        // with strike-through: "300.00 грн" is crossed out under "250.00 грн".
        if (!mProduct.getSpecialPrice().equals("")){

            TextView mProductSpecialPrice = (TextView) v.findViewById(R.id.product_special_price);
            mProductSpecialPrice.setText(mProduct.getSpecialPrice());
            mProductSpecialPrice.setVisibility(View.VISIBLE);
            mProductSpecialPrice.setTextSize(25);
            mProductPrice.setTextSize(20);
            mProductPrice.setPaintFlags(mProductPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        ////google analytics//////
        mTracker = ((App)getActivity().getApplication()).getDefaultTracker();
        String screenName = mProduct.getTitle().replaceAll("&quot;", "\"");
        // The screen name is the same unescaped title, and one screen view is sent each time the
        // view is created.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        /////////////описание товара////////
        mProductDescription = (TextView) v.findViewById(R.id.product_description);
        // This removes <p>, turns "</p> " (with its trailing space) into an escaped <br>, and drops
        // "&nbsp" without a semicolon. Any other markup is left for Html.fromHtml. The text is
        // parsed twice, so the <br> only becomes a line break in the second parse below.
        Spanned spannedString = Html.fromHtml(mProduct.getDescription().replaceAll("<p>","").replaceAll("</p> ","&lt;br&gt;").replaceAll("&nbsp",""));
        // A non-empty attribute is put in front as its own line with <br>. Both branches run the
        // second Html.fromHtml parse on the combined text.
        if (!mProduct.getAttribute().equals(""))
            mProductDescription.setText(Html.fromHtml(mProduct.getAttribute() + "<br>" + spannedString.toString()));
        else mProductDescription.setText(Html.fromHtml(spannedString.toString()));
        //////////изображение товара/////////
        mProductImage = (ImageView) v.findViewById(R.id.product_image);
        // Images are cached in memory and on disk, the rol drawable stands in for an empty or
        // failed URL, and loadingsmall shows while an image loads. The present rows build the same
        // options.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(false)
                .showImageForEmptyUri(R.drawable.rol)
                .showImageOnFail(R.drawable.rol)
                .showImageOnLoading(R.drawable.loadingsmall)
                .build();
        imageLoader.displayImage(mProduct.getImageUrl(), mProductImage, options);

        ////////кнопки и работа с количеством товара

        mOfferButton = (Button)v.findViewById((R.id.offer_button));
        mReviewsButton = (Button)v.findViewById(R.id.reviewButton);
        mProductQuantityEdit = (EditText) v.findViewById(R.id.product_fragment_quantity_edit);
        // The hint is the default quantity: an empty field is read as 1 when the offer button is
        // pressed.
        mProductQuantityEdit.setHint("1");
        mProductQuantityEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field clears any typed value so the hint shows again.
                mProductQuantityEdit.setText(null);
            }
        });

        mOfferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               FragmentManager fm = getFragmentManager();
                CartProductList cart = CartProductList.get(getActivity());

                // If parsing fails, a toast asks for a number and nothing is added.
                if (!mProductQuantityEdit.getText().toString().equals("")) {
                    try {
                        mProduct.setQuantity(Integer.parseInt(mProductQuantityEdit.getText().toString()));

                    }catch (NumberFormatException e){
                        Toast.makeText(getActivity(), "Введите число", Toast.LENGTH_LONG).show();
                        return;
                    }
                }else {
                    // An empty field falls back to parsing the hint, which gives a quantity of 1.
                    mProduct.setQuantity(Integer.parseInt(mProductQuantityEdit.getHint().toString()));
                }
                System.out.println("Present = " + mProduct.getMPrezent());


                // The product is added before the total is read, so the total includes it.
                cart.addProduct(mProduct);
                OfferDialogFragment dialog = OfferDialogFragment.newInstance(mProduct.getTitle());
                dialog.show(fm, DIALOG_OFFER);

                Double total = CartProductList.get(getActivity()).sumPrice();
                // Counts cart entries with id 529, the id that free_roll gives. The Long from
                // getId is unboxed for the comparison with 529L.
                int bonus = 0;

                for (Product p : cart.getProducts()) {
                    if (p.getId() == 529L)
                        bonus++;

                }
                // The gift roll comes with a cart over 300; CartFragment takes it out again.
                if (total > 300 && bonus == 0) {
                    // With a total of 320 and no roll yet, a roll at "1.00 грн" is added. A total
                    // of 280 adds nothing, and a later tap with the roll already there finds bonus
                    // 1 and adds no second one.
                    cart.addProduct(new Product().free_roll());
                }

                // Rebuilds the options menu so the cart badge reflects the new contents.
                ActivityCompat.invalidateOptionsMenu(getActivity());
            }
        });

        mReviewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens reviews for this product's id.
                Intent intent = ReviewActivity.newIntent(getActivity(), mProduct.getId());
                startActivity(intent);
            }
        });

        return v;
    }

    /**
     * Does the same badge refresh as onResume. It needs the activity's toolbar to hold the
     * item_samplebadge menu item.
     */
    public void updateMenu(){

        Integer quantity = CartProductList.get(getActivity()).inCart();
        final MenuItem cartItem = ((Toolbar) getActivity().findViewById(R.id.toolbar)).getMenu().findItem(R.id.item_samplebadge);
        ActionItemBadge.update(cartItem, quantity);

    }



    /**
     * One row per Present. The row view and its checkbox share one listener, so tapping either one
     * toggles the present.
     */
    private class PresentHolder extends RecyclerView.ViewHolder{


        private Present mPresent;
        private TextView mTitleTextView;
        private ImageView mPictureView;
        private RecyclerView mRecycle;
        private CheckBox mCheckBox;


        public PresentHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(onClick);

            mTitleTextView = (TextView) itemView.findViewById(R.id.prezent_text);
            mPictureView = (ImageView) itemView.findViewById(R.id.prezent_image);
            mRecycle = (RecyclerView) itemView.findViewById(R.id.present_recycler_view);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.prezent_checkbox);
            mCheckBox.setOnClickListener(onClick);

        }

        /**
         * The checkbox mirrors the Present's own flag, so a rebind after notifyDataSetChanged
         * shows the current choice.
         */
        public void bindProduct(Present present){
            mPresent = present;


            if(mPresent != null){
                mTitleTextView.setText(mPresent.getName());
                mCheckBox.setChecked(mPresent.getChecked());


                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .resetViewBeforeLoading(false)
                        .showImageForEmptyUri(R.drawable.rol)
                        .showImageOnFail(R.drawable.rol)
                        .showImageOnLoading(R.drawable.loadingsmall)
                        .build();

                imageLoader.displayImage(mPresent.getImageUrl(), mPictureView, options);
            }

        }

        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product takes this present's name and option ids, and drops them again when
                // the click unchecks it.
                final Present presentClick = mPresent;

                    mProduct.setPresentName(presentClick.getName());
                    mProduct.setPresentOptionid(presentClick.getProductOptionsId());
                    mProduct.setPresentOptionValueid(presentClick.getProductOptionValueId());

                    // Both the checkbox and the Present's flag are flipped, so the choice survives
                    // the row being bound again.
                    if (presentClick.getChecked()) {
                        mCheckBox.setChecked(false);
                        presentClick.setChecked(false);
                        mProduct.setPresentName(null);
                        mProduct.setPresentOptionid(null);
                        mProduct.setPresentOptionValueid(null);
                    } else {
                        mCheckBox.setChecked(true);
                        presentClick.setChecked(true);
                    }

                // only one present can stay checked
                if (presentClick.getChecked()) {
                    for (int i = 0; i < mPresents.size(); i++) {
                        // Presents are told apart by name here, not by option id, so each entry
                        // with a different name is unchecked.
                        if (!mPresents.get(i).getName().equals(presentClick.getName())) {
                            mPresents.get(i).setChecked(false);
                        }
                    }
                }

                // Redraws every row so the unchecked neighbours show their new state; this uses
                // the fragment's adapter field.
                mAdapter.notifyDataSetChanged();
            }


        };
    }


    /**
     * Wraps the same list object the fragment passes in, so flag changes made in the rows are what
     * the adapter binds.
     */
    private class PresentAdapter extends RecyclerView.Adapter<PresentHolder>{

        private List<Present> mPresents;

        public PresentAdapter(List<Present> presents){
            mPresents = presents;
        }

        @Override
        public PresentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View view = layoutInflater.inflate(R.layout.single_present, parent, false);
            return new PresentHolder(view);
        }

        @Override
        public void onBindViewHolder(PresentHolder holder, int position) {
            Present present = mPresents.get(position);
            holder.bindProduct(present);
        }

        @Override
        public int getItemCount() {
            return mPresents.size();
        }

    }

    @Override
    public void onResume() {
        // Reads the current cart count each time the fragment resumes, for example after returning
        // from the cart, and updates the badge before rebuilding the menu.
        Integer quantity = CartProductList.get(getActivity()).inCart();
        final MenuItem cartItem = ((Toolbar) getActivity().findViewById(R.id.toolbar)).getMenu().findItem(R.id.item_samplebadge);
        ActionItemBadge.update(cartItem, quantity);
        ActivityCompat.invalidateOptionsMenu(getActivity());
        super.onResume();

    }


}
