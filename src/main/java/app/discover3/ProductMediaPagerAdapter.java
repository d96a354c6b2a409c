/*
 * Builds one pager page per product file: an image fragment for file type 0 and the second video
 * fragment for any other type, each given the owning product. The file list starts out null, so
 * there are no pages until setFiles is called. Each page is recreated after the data changes.
 */
package app.discover3;

import app.discover.ProductVideoFragment2;
import app.discover.ProductImageFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.beldetix.flom.discover.models.ProductFileModel;
import com.beldetix.flom.networking.models.Product;

import java.util.List;

public class ProductMediaPagerAdapter extends FragmentStatePagerAdapter {
    private final FragmentManager fragmentManager;
    private List<ProductFileModel> productFiles;
    private final Product product;

    public ProductMediaPagerAdapter(FragmentManager fm, Product product) {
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
            return ProductImageFragment.newInstance(productFiles.get(position),product);
        } else {
            return ProductVideoFragment2.newInstance(productFiles.get(position),product);
        }
    }

    public void setFiles(List<ProductFileModel> productFiles) {
        this.productFiles = productFiles;
        notifyDataSetChanged();
    }

}
