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

    public FilterAz(List<Product> products, ProductListFragment.ProductAdapter adapter) {
        this.mProducts = products;
        this.mAdapter = adapter;
        filteredProducts = new ArrayList<>();

    }

    public FilterAz(List<Product> products, SelectedListFragment.ProductAdapter adapterSelected) {
        this.mProducts = products;
        this.mAdapterSelected = adapterSelected;
        filteredProducts = new ArrayList<>();

    }


    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // A new list each time: the one handed to the adapter is never changed on this thread.
        filteredProducts = new ArrayList<>();
        final Filter.FilterResults results = new Filter.FilterResults();

        for (Product p : mProducts) {
            // Titles and the constraint are both lowercased, so matching ignores case. Callers
            // must pass a non-null constraint.
            if (p.getTitle().toLowerCase().trim().contains(constraint.toString().toLowerCase())) {
                filteredProducts.add(p);
            }
        }
        results.values = filteredProducts;
        results.count = filteredProducts.size();

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The adapter receives this filtering's own list, which no later filtering touches.
        if (mAdapter != null) {
            mAdapter.setList((List<Product>) results.values);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapterSelected.setList((List<Product>) results.values);
            mAdapterSelected.notifyDataSetChanged();
        }

    }
}
