/*
 * Abstract base for discover fragments that adds a loaded flag to BaseFragment.
 */
package app.discover2;

import com.beldetix.flom.extendables.BaseFragment;

public abstract class BaseDiscoverFragment extends BaseFragment
{
    boolean loaded = false;
}
