/*
 * Builds one pager page per product file, using a picture fragment for file type 0 and a video
 * fragment for any other type, and passes the owning product to each. The file list starts out
 * null, so the pager has no pages until setFiles is called. Each page is recreated when the data
 * changes. resetMuteFragments goes through the fragment manager to reach video pages that are
 * already attached.
 */
package app.discover3;

import app.discover.ProductMediaFragment;
import app.discover.ProductVideoFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.networking.models.Product;

import java.util.List;

public class DiscoverMediaPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Kept so that resetMuteFragments can walk every fragment this manager holds, not only the
     * pages of this adapter.
     */
    private final FragmentManager fragmentManager;
    private List<ProductFileModel> productFiles;
    private final Product product;

    public DiscoverMediaPagerAdapter(FragmentManager fm, Product product) {
        super(fm);
        fragmentManager = fm;
        this.product = product;
    }

    @Override
    public int getCount() {
        if (productFiles == null) return 0;
        return productFiles.size();
    }

    // Every page is treated as changed so it gets recreated on refresh
    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE.
        return -2;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager only asks for positions below getCount, so productFiles is non-null here.
        if (productFiles.get(position).fileType == 0) {
            return ProductMediaFragment.newInstance(productFiles.get(position),product);
        } else {
            return ProductVideoFragment.newInstance(productFiles.get(position),product);
        }
    }

    public void setFiles(List<ProductFileModel> productFiles) {
        this.productFiles = productFiles;
        notifyDataSetChanged();
    }

    /**
     * Calls pauseIfNotVisible(false) on each video fragment in the manager and leaves all other
     * fragment types alone.
     */
    public void resetMuteFragments() {
        List<Fragment> currentFragments = fragmentManager.getFragments();
        for (Fragment fragment : currentFragments) {
            if (fragment instanceof ProductVideoFragment) {
                ProductVideoFragment videoFragment = (ProductVideoFragment) fragment;
                videoFragment.pauseIfNotVisible(Boolean.FALSE);
            }
        }
    }
}
