/*
 * Plain holder for one catalog entry, used for both top-level categories and their subcategories;
 * the sub-category flag and the parent title tell them apart.
 */
package q_web.set24;

public class Category {
    private int mId;
    private String mTitle;
    /**
     * Boxed, so it reads null until set.
     */
    private Boolean isSubCategory;
    private String picture;
    private String parentCategoryName;
    private String backgroundPicture;

    public String getParentCategoryName() {
        return parentCategoryName;
    }
    public void setParentCategoryName(String parentCategoryName) {
        this.parentCategoryName = parentCategoryName;
    }


    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getPicture() {
        return picture;
    }
    /**
     * Reads the field set by setBackgroundPicture; the getter and setter names differ.
     */
    public String getPictureBackground() {
        return backgroundPicture;
    }


    public void setPicture(String picture) {
        this.picture = picture;
    }
    public void setBackgroundPicture(String backgroundPicture) {
        this.backgroundPicture = backgroundPicture;
    }




    public Boolean getSubCategory() {
        return isSubCategory;
    }

    public void setSubCategory(Boolean subCategory) {
        isSubCategory = subCategory;
    }
}
