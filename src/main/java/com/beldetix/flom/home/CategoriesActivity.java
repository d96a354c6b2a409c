/*
 * Shows the child categories of the category whose id arrives in the launching intent, lets the
 * user filter them by name, and returns the tapped one to the caller. onCreate reads the intent
 * extras, picks a toolbar, builds the adapter and starts loadCategories. The network callback
 * fills both the adapter and the categories field, which doSearch then filters locally. Picking a
 * category puts it in the result intent under CATEGORIES_OBJECT with RESULT_OK and closes the
 * screen, so the caller only receives it if it started this activity for a result.
 */
package com.beldetix.flom.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.flom.extendables.BaseActivity;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.Category;
import com.beldetix.flom.networking.models.CategoryResponse;

import app.recents.CategoryAdapter;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import app.api.BaseResponseCallback;
import app.api.RequestHeaders;
import app.api.RetrofitServices;

public class CategoriesActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView notFoundText;

    /**
     * Full list from the last successful load. It starts empty, so a search before the response
     * arrives matches nothing and shows the not-found text for any keyword.
     */
    private List<Category> categories = new ArrayList<>();
    CategoryAdapter adapter;
    String parentCategoryId;
    /**
     * Category passed in by the caller, or null; it is handed to the adapter together with every
     * list it receives, filtered or not.
     */
    Category chosenCategory;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_categories);
        // Both extras may be absent: a null parent id goes straight into the getCategories
        // request, and a null chosen category selects the one-argument adapter constructor below.
        chosenCategory = getIntent().getParcelableExtra("CHOSEN_CATEGORY");
        parentCategoryId = getIntent().getStringExtra("PARENT_CATEGORY_ID");
        // This parent category gets a search toolbar instead of a plain title bar
        if (parentCategoryId != null && parentCategoryId.equals("5e299b128d171d43e7df177e")) {
            setToolbar(R.id.transactions_toolbar, R.layout.toolbar_home);
            setSearchToolbar(0, true);
            findViewById(R.id.img_profile).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.tv_search)).setText(getString(R.string.choose_or_write_category));
            txtSearch.setHint(getString(R.string.choose_or_write_category));
            // Tapping the search bar opens the search view through showSearch.
            findViewById(R.id.rl_search).setOnClickListener(view -> showSearch());
        } else setToolbar(R.id.transactions_toolbar, R.layout.toolbar_back_title);
        // The title is set for both toolbar layouts chosen above.
        setToolbarTitle(getString(R.string.choose_category));

        notFoundText = findViewById(R.id.category_not_found_tv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.rv_transactions);
        recyclerView.setLayoutManager(layoutManager);
        if (chosenCategory != null) {
            adapter = new CategoryAdapter(getActivity(), chosenCategory);
        } else {
            adapter = new CategoryAdapter(getActivity());
        }
        // The cast to Parcelable in the listener throws at selection time unless Category
        // implements Parcelable.
        adapter.setOnCategoryClickListener(new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategorySelected(Category category) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("CATEGORIES_OBJECT", (Parcelable) category);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
        loadCategories();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void loadCategories() {
        // The request carries the parent id and the session headers. The progress indicator is
        // shown before enqueue and hidden in both the failure and the success callback.
        Call<CategoryResponse> apiCall  = RetrofitServices.getRetrofitV1Service().getCategories(parentCategoryId, RequestHeaders.getHeaders(getActivity()));
        showProgress();
        apiCall.enqueue(new BaseResponseCallback<CategoryResponse>(getActivity(), false, false) {
            @Override
            public void onCustomFailed(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                super.onCustomFailed(call, response);
                hideProgress();
            }

            @Override
            public void onCustomSuccess(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                super.onCustomSuccess(call, response);
                // A success without a body leaves the previous list and the adapter as they were.
                if (response.body() != null) {
                    adapter.setCategories(response.body().data, chosenCategory);
                    // Stored so that later searches filter this response rather than an earlier
                    // list.
                    categories = response.body().data;
                }
                hideProgress();
            }
        });
    }

    @Override
    protected void doSearch(String keyword) {
        // An empty keyword restores the full list and hides the not-found text, for example after
        // the user clears the field.
        if (TextUtils.isEmpty(keyword)) {
            adapter.setCategories(categories, chosenCategory);
            notFoundText.setVisibility(View.GONE);
            return;
        }
        List<Category> filtered = new ArrayList<>();
        for (Category category: categories) {
            // Case-insensitive substring match: the keyword "OOD" matches a category named "Food".
            if (category.name.toLowerCase().contains(keyword.toLowerCase())) {
                filtered.add(category);
            }
        }
        if (filtered.size() > 0) {
            notFoundText.setVisibility(View.GONE);
        } else {
            notFoundText.setVisibility(View.VISIBLE);
        }
        adapter.setCategories(filtered, chosenCategory);
    }

    @Override
    public void onBackPressed() {
        if (isSearchVisible) {
            hideSearch();
        } else {
            super.onBackPressed();
        }
    }

}
