/*
 * Lets the user pick a category and returns it to the caller through setResult. It works in one of
 * two modes: PARENT picks a top-level category, and SUB picks a subcategory under a parent.
 * onCreate reads the launch extras and always fetches the top-level list first. The parent
 * observer resolves parentCategory from parentCategoryId; in SUB mode it then fetches that
 * parent's children into subCategoriesLiveData, and a parent with no children is returned as the
 * result. Tapping the main-category picker opens a nested PARENT-mode instance with request code
 * 9. Its result changes parentCategoryId, and the top-level list is fetched again so the whole
 * chain re-runs.
 */
package com.beldetix.flom.discover

import adapters.CategoryPickerAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Category
import com.beldetix.flom.networking.models.GetCategoryListResponse
import com.beldetix.flom.networking.post_models.CategoryListPostModel
import app.ui.binding.ActivityCategoryPickerBinding
import retrofit2.Call
import retrofit2.Response

class ChooseCategoryActivity : BaseActivity() {

    companion object Launcher {

        /**
         * Builds the same intent as launch but does not start it; the extra keys must match the
         * ones onCreate reads.
         */
        fun createIntent(
            activity: Activity,
            parentCategoryId: String?,
            selectedCategoryId: String?,
            categoryGroups: ArrayList<Int>?,
            type: CategoryType
        ): Intent {
            val intent = Intent(activity, ChooseCategoryActivity::class.java)
            intent.putExtra("PARENT_CATEGORY_ID", parentCategoryId)
            intent.putIntegerArrayListExtra("CATEGORY_GROUPS", categoryGroups)
            intent.putExtra("CATEGORY_TYPE", type)
            intent.putExtra("SELECTED_CATEGORY", selectedCategoryId)
            return intent
        }

        @JvmStatic
        fun launch(
            activity: Activity,
            parentCategoryId: String?,
            selectedCategoryId: String?,
            categoryGroups: ArrayList<Int>?,
            type: CategoryType
        ) {
            val intent = Intent(activity, ChooseCategoryActivity::class.java)
            intent.putExtra("PARENT_CATEGORY_ID", parentCategoryId)
            intent.putIntegerArrayListExtra("CATEGORY_GROUPS", categoryGroups)
            intent.putExtra("CATEGORY_TYPE", type)
            intent.putExtra("SELECTED_CATEGORY", selectedCategoryId)
            // Request code 9 is the only code onActivityResult accepts, so nested pickers opened
            // from the main-category picker report back here.
            activity.startActivityForResult(intent, 9)
        }
    }

    private lateinit var binding: ActivityCategoryPickerBinding
    var parentCategoryId: String? = null
    var selectedCategoryId: String? = null
    var categoryType: CategoryType? = null
    var categoryGroups: ArrayList<Int>? = null
    var adapter: CategoryPickerAdapter? = null
    var parentCategory: Category? = null
    var subCategory: Category? = null
    /**
     * Both LiveData start as null and the observers skip null, so lists appear only after a fetch
     * succeeds.
     */
    val parentCategoriesLiveData: MutableLiveData<ArrayList<Category>?> = MutableLiveData(null)
    val subCategoriesLiveData: MutableLiveData<ArrayList<Category>?> = MutableLiveData(null)

    /**
     * Puts the chosen category into a result intent and finishes. In SUB mode the resolved
     * parentCategory goes along with it. If categoryType is null, an empty intent is still
     * returned with RESULT_OK.
     */
    val itemClickListener = object : CategoryPickerAdapter.OnCategoryClickListener {
        override fun onCategorySelected(category: Category) {
            val data = Intent()
            when (categoryType) {
                CategoryType.PARENT -> {
                    data.putExtra("CHOSEN_PARENT_CATEGORY", category as Parcelable)
                }
                CategoryType.SUB -> {
                    // Subcategories are fetched only after the parent observer has set
                    // parentCategory, so it is filled by the time this branch runs.
                    data.putExtra("CHOSEN_PARENT_CATEGORY", parentCategory as Parcelable)
                    data.putExtra("CHOSEN_SUBCATEGORY", category as Parcelable)
                }
                else -> {
                }
            }
            setResult(RESULT_OK, data)
            finish()
        }
    }

    /**
     * A null parentCategoryId asks for top-level categories, which go to parentCategoriesLiveData;
     * a non-null id asks for that parent's children.
     */
    private fun fetchCategories(parentCategoryId: String?, categoryGroups: ArrayList<Int>?) {
        RetrofitServices.getRetrofitV1Service()
            .getCategoryList(
                CategoryListPostModel(parentCategoryId, categoryGroups),
                RequestHeaders.getHeaders(this)
            )
            .enqueue(object : BaseResponseCallback<GetCategoryListResponse>(this, true, true) {
                override fun onCustomSuccess(call: Call<GetCategoryListResponse>?, apiResponse: Response<GetCategoryListResponse>?) {
                    super.onCustomSuccess(call, apiResponse)
                    val categories = apiResponse?.body()?.data
                    categories?.let {
                        // Tests the parameter, which shadows the field of the same name.
                        if (parentCategoryId == null) {
                            parentCategoriesLiveData.value = it
                        } else if (it.size == 0) {
                            // No subcategories: the parent category itself becomes the result
                            parentCategory?.let { category ->
                                categoryType = CategoryType.PARENT
                                // Switching to PARENT makes the listener return only
                                // CHOSEN_PARENT_CATEGORY. For example, a parent with 0 children
                                // ends the picker with that parent as the result.
                                itemClickListener.onCategorySelected(category)
                            }
                        } else {
                            subCategoriesLiveData.value = categories
                        }
                    }
                }

                // Failure handling is left to the base callback, and the LiveData keep their
                // previous values.
                override fun onCustomFailed(call: Call<GetCategoryListResponse>?, apiResponse: Response<GetCategoryListResponse>?) {
                    super.onCustomFailed(call, apiResponse)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles results only from a nested PARENT-mode picker.
        if (requestCode == 9 && resultCode == RESULT_OK) {
            if (data != null) {
                val category = data.getParcelableExtra<Category>("CHOSEN_PARENT_CATEGORY")
                // Picking the same parent again changes nothing. A different id, or null if no
                // category came back, is stored and the top-level list is refetched. The parent
                // observer then resolves the new parent and, in SUB mode, loads its children.
                if (category?._id != parentCategoryId) {
                    parentCategoryId = category?._id
                    fetchCategories(null, categoryGroups)
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCategoryPickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.pickerMainCategory.setTitle(getString(R.string.main_category))
        // The picker shows an empty selection until a parent is matched.
        binding.pickerMainCategory.setSelection("")
        binding.btnBack.setOnClickListener {
            finish()
        }
        intent?.extras?.let { extras ->
            categoryType = extras.get("CATEGORY_TYPE") as CategoryType?
            categoryGroups = extras.getIntegerArrayList("CATEGORY_GROUPS")
            parentCategoryId = extras.getString("PARENT_CATEGORY_ID")
            selectedCategoryId = extras.getString("SELECTED_CATEGORY")
            // Without CATEGORY_TYPE the activity finishes at once without calling setResult. The
            // top-level fetch runs in both modes, because SUB mode must first resolve the parent.
            categoryType?.let {
                fetchCategories(null, categoryGroups)
                // In PARENT mode the list itself is the top-level categories, so the main-category
                // picker and the subcategory heading are hidden.
                if (it == CategoryType.PARENT) {
                    binding.stTop.setText(getString(R.string.choose_main_category))
                    binding.pickerMainCategory.visibility = View.GONE
                    binding.stSubcategories.visibility = View.GONE
                }
            } ?: finish()
        }
        parentCategoriesLiveData.observe(this) { categories ->
            categories?.let {
                // If several entries share parentCategoryId, the last match becomes
                // parentCategory.
                for (category in categories) {
                    if (category._id == parentCategoryId) {
                        parentCategory = category
                        binding.pickerMainCategory.setSelection(parentCategory!!.name)
                    }
                }
                when (categoryType) {
                    CategoryType.PARENT -> {
                        // The matched parentCategory, possibly null, is passed to the adapter as
                        // the current selection.
                        adapter = CategoryPickerAdapter(this, categories, parentCategory, itemClickListener)
                        binding.rvCategories.setLayoutManager(LinearLayoutManager(this))
                        binding.rvCategories.adapter = adapter
                    }
                    CategoryType.SUB -> {
                        // If nothing matched parentCategoryId, no subcategories are fetched and
                        // the list stays empty until a parent is picked.
                        if (parentCategory != null) {
                            binding.pickerMainCategory.setSelection(parentCategory!!.name)
                            fetchCategories(parentCategory!!._id, categoryGroups)
                        }
                    }
                    else -> {}
                }
            }
        }
        subCategoriesLiveData.observe(this) { categories ->
            categories?.let {
                // Matches selectedCategoryId from the launch extras, so a preselected subcategory
                // is passed to the adapter.
                for (category in categories) {
                    if (category._id == selectedCategoryId) {
                        subCategory = category
                    }
                }
                // A new adapter and layout manager are set on every emission.
                adapter = CategoryPickerAdapter(this, categories, subCategory, itemClickListener)
                binding.rvCategories.setLayoutManager(LinearLayoutManager(this))
                binding.rvCategories.adapter = adapter
            }
        }
        binding.pickerMainCategory.setOnClickListener {
            // Opens a nested PARENT-mode picker seeded with the current parent and no selection;
            // its result arrives in onActivityResult.
            launch(this, parentCategory?._id, null, categoryGroups, CategoryType.PARENT)
        }
    }

    /**
     * Passed through putExtra as a Serializable enum and read back in onCreate with extras.get and
     * a cast.
     */
    enum class CategoryType {
        PARENT, SUB
    }
}
