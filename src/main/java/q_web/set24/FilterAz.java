package q_web.set24;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters products by title substring. The filtering runs on a worker thread; the results are
 * published on the main thread.
 */
public class FilterAz extends Filter {
    private List<Product> mProducts;
    private ProductListFragment.ProductAdapter mAdapter;
    private ArrayList<Product> filteredProducts;
    private SelectedListFragment.ProductAdapter mAdapterSelected;

    public FilterAz(List<Product> mProduct, ProductListFragment.ProductAdapter mAdapter) {
        this.mProducts = mProduct;
        this.mAdapter = mAdapter;
        filteredProducts = new ArrayList<>();

    }

    public FilterAz(List<Product> mProduct, SelectedListFragment.ProductAdapter mAdapterSelected) {
        this.mProducts = mProduct;
        this.mAdapterSelected = mAdapterSelected;
        filteredProducts = new ArrayList<>();

    }


    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        filteredProducts.clear();
        final Filter.FilterResults results = new Filter.FilterResults();

        for (Product p : mProducts) {
            // Titles are lowercased and trimmed, but the constraint is not. Callers must pass a
            // lowercase, non-null constraint for case-insensitive matching.
            if (p.getTitle().toLowerCase().trim().contains(constraint)) {
                filteredProducts.add(p);
            }
        }
        results.values = filteredProducts;
        results.count = filteredProducts.size();

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The adapter receives filteredProducts itself, the same list cleared at the next
        // filtering.
        if (mAdapter != null) {
            mAdapter.setList(filteredProducts);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapterSelected.setList(filteredProducts);
            mAdapterSelected.notifyDataSetChanged();
        }

    }
}
