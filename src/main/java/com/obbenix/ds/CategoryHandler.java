/*
 * Keeps an ordered in-memory cache of categories read from the "Category" table, along with a map
 * from each category name to its cleaned subcategory list. On construction, init seeds the table
 * with built-in defaults if the table is empty and the login flag is unset, then calls
 * updateCategoryList. updateCategoryList rebuilds both maps and reorders them by a sequence string
 * kept in shared preferences. Every getter reads only these maps, so database changes appear only
 * after updateCategoryList runs again. Getters filter by hide status (0 is shown) and by category
 * class (1 is income, 0 is expense), and return names in cache order.
 */
package com.obbenix.ds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obbenix.RefrenceWrapper;
import com.obbenix.db.AppDb;
import com.obbenix.db.CategoryTable;
import com.obbenix.sharedpreferences.AppSharedPreferences;

import in.velsario.ExpenseManager.R;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;

/*
 * This class handles the categories, subcategories, their hiding and displaying statuses.
 * Also it handles the category icons.
 */
public class CategoryHandler {
    /**
     * Shared object handed out by getCategoryHandler; it stays set until destroyInstance clears
     * it.
     */
    private static CategoryHandler instance = null;
    /**
     * Keyed by category name; a LinkedHashMap keeps insertion order, which is the display order
     * built in updateCategoryList, and re-putting an existing name keeps that name's first
     * position.
     */
    private LinkedHashMap<String, CategoryBean> categoryList = new LinkedHashMap<String, CategoryBean>();
    /**
     * Uses the same keys as categoryList; each value is a copy of the bean's subcategories with
     * blank and "null" entries taken out by addSubcategories.
     */
    public LinkedHashMap<String, Vector<String>> subCategList = new LinkedHashMap<String, Vector<String>>();

    /**
     * Because the constructor is public, calling it directly builds a separate cache that is not
     * stored in instance; each construction runs init and reads the database again.
     */
    public CategoryHandler(Context activity) {
        init(activity);
    }

    /**
     * The context is used only when the first object is built; on later calls the argument is
     * ignored and the existing cache is returned without reloading.
     */
    public static CategoryHandler getCategoryHandler(Context activity) {
        if (instance == null) {
            instance = new CategoryHandler(activity);
        }
        return instance;
    }

    /**
     * Method to get bean for a particular category
     *
     * @param category - name of category
     * @return - returns category bean
     */
    public CategoryBean getBean(String category) {
        // Exact, case-sensitive lookup that returns null for an unknown name, unlike the
        // case-insensitive matching used when ordering in updateCategoryList.
        return categoryList.get(category);
    }

    /**
     * Method to initialise; stores the default categories when none exist and no login was done
     */
    private void init(Context ctx) {
        // The generic table object is cast to CategoryTable, so "Category" must map to that type.
        CategoryTable categoryTable = (CategoryTable) AppDb.getInstance(ctx).getTableObject("Category");
        int count = categoryTable.getCategoryCount(ctx);
        // Defaults are written only when both conditions hold; for example, after a login with an
        // empty table nothing is seeded and the cache stays empty.
        if (count <= 0 && !AppSharedPreferences.getInstance(ctx).getBooleanValue(AppSharedPreferences.LOGIN_DONE, false))
            categoryTable.addDefaultCategoryList(getDefaultCategoryBeanList(ctx), ctx);
        // Runs whether or not defaults were added, so the maps always reflect the table after
        // construction.
        updateCategoryList(ctx);
    }

    /**
     * Method to get default list of category bean vector
     *
     * @return - default list of category bean
     */
    public Vector<CategoryBean> getDefaultCategoryBeanList(Context ctx) {

        // The order of these 24 entries matters: indexes 0 to 7 (Salary through Interestrecieved)
        // become income and the rest become expense in the class check below.
        Vector<String> inBuiltCategories = new Vector<String>();
        inBuiltCategories.add(ctx.getResources().getString(R.string.Salary));
        inBuiltCategories.add(ctx.getResources().getString(R.string.Wages));
        inBuiltCategories.add(ctx.getResources().getString(R.string.Annuityorpension));
        inBuiltCategories.add(ctx.getResources().getString(R.string.ProvidentFund));
        inBuiltCategories.add(ctx.getResources().getString(R.string.Mediclaim));
        inBuiltCategories.add(ctx.getResources().getString(R.string.Houseproperty));
        inBuiltCategories.add(ctx.getResources().getString(R.string.capitalgains));
        inBuiltCategories.add(ctx.getResources().getString(R.string.Interestrecieved));
        inBuiltCategories.add(ctx.getResources().getString(R.string.Entertainment));
        inBuiltCategories.add(ctx.getResources().getString(R.string.Clothing));
        inBuiltCategories.add(ctx.getResources().getString(R.string.Food));
        inBuiltCategories.add(ctx.getResources().getString(R.string.Travel));
        inBuiltCategories.add(ctx.getResources().getString(R.string.Groceries));
        inBuiltCategories.add(ctx.getResources().getString(R.string.Medical));
        inBuiltCategories.add(ctx.getResources().getString(R.string.Rent));
        inBuiltCategories.add(ctx.getResources().getString(R.string.BooksStationary));
        inBuiltCategories.add(ctx.getResources().getString(R.string.Gifts));
        inBuiltCategories.add(ctx.getResources().getString(R.string.PersonalCare));
        inBuiltCategories.add(ctx.getResources().getString(R.string.Electronics));
        inBuiltCategories.add(ctx.getResources().getString(R.string.Tax));
        inBuiltCategories.add(ctx.getResources().getString(R.string.BillPayments));
        inBuiltCategories.add(ctx.getResources().getString(R.string.Auto));
        inBuiltCategories.add(ctx.getResources().getString(R.string.educationalcost));
        inBuiltCategories.add(ctx.getResources().getString(R.string.Miscellaneous));

        // This local vector shadows the categoryList field; the defaults are returned to the
        // caller and do not go into the cache here.
        Vector<CategoryBean> categoryList = new Vector<CategoryBean>();
        for (int i = 0; i < inBuiltCategories.size(); i++) {
            CategoryBean bean = new CategoryBean();
            Vector<String> subCategories = new Vector<String>();
            bean.setCategory(inBuiltCategories.get(i));
            bean.setHideStatus(0);
            Bitmap b;
            // Each name is matched against its resource string again to choose the icon and
            // subcategories; a category with no branch, or no subcategories, keeps an empty
            // subCategories vector.
            if (ctx.getResources().getString(R.string.Auto).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.transport_icon);
                bean.setIcon(b);
            } else if (ctx.getResources().getString(R.string.BooksStationary).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.books_icon);
                bean.setIcon(b);
                // Each subcategory list starts with an empty string; the bean passed on keeps it,
                // but addSubcategories drops it when building subCategList.
                subCategories.add("");
                subCategories.add(ctx.getResources().getString(R.string.Pen));
                subCategories.add(ctx.getResources().getString(R.string.paper));
            } else if (ctx.getResources().getString(R.string.Clothing).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.clothing_icon);
                bean.setIcon(b);
                subCategories.add("");
                subCategories.add(ctx.getResources().getString(R.string.shirts));
                subCategories.add(ctx.getResources().getString(R.string.pants));
                subCategories.add(ctx.getResources().getString(R.string.tshirts));
                subCategories.add(ctx.getResources().getString(R.string.shoes));
                subCategories.add(ctx.getResources().getString(R.string.sandals));
                subCategories.add(ctx.getResources().getString(R.string.sweater));
                subCategories.add(ctx.getResources().getString(R.string.jacket));
                subCategories.add(ctx.getResources().getString(R.string.skirts));
            } else if (ctx.getResources().getString(R.string.Electronics).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.electronics_icon);
                bean.setIcon(b);
                subCategories.add("");
                subCategories.add(ctx.getResources().getString(R.string.cellphone));
                subCategories.add(ctx.getResources().getString(R.string.tv));
                subCategories.add(ctx.getResources().getString(R.string.washingmachine));
            } else if (ctx.getResources().getString(R.string.Entertainment).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.entertainment_icon);
                bean.setIcon(b);
                subCategories.add("");
                subCategories.add(ctx.getResources().getString(R.string.movies));
                subCategories.add(ctx.getResources().getString(R.string.television));
            } else if (ctx.getResources().getString(R.string.Food).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.food_icon);
                bean.setIcon(b);
                subCategories.add("");
                subCategories.add(ctx.getResources().getString(R.string.vegetables));
                subCategories.add(ctx.getResources().getString(R.string.fruits));
            } else if (ctx.getResources().getString(R.string.Gifts).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.gift_icon);
                bean.setIcon(b);
            } else if (ctx.getResources().getString(R.string.Medical).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.medical_icon);
                bean.setIcon(b);
                subCategories.add("");
                subCategories.add(ctx.getResources().getString(R.string.surgery));
                subCategories.add(ctx.getResources().getString(R.string.medicines));
            } else if (ctx.getResources().getString(R.string.BillPayments).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.billpayment_icon);
                bean.setIcon(b);
                subCategories.add("");
                subCategories.add(ctx.getResources().getString(R.string.phonebill));
                subCategories.add(ctx.getResources().getString(R.string.electricitybill));
                subCategories.add(ctx.getResources().getString(R.string.waterbill));
            } else if (ctx.getResources().getString(R.string.PersonalCare).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.personal_care_icon);
                bean.setIcon(b);
                subCategories.add("");
                subCategories.add(ctx.getResources().getString(R.string.manicure));
                subCategories.add(ctx.getResources().getString(R.string.pedicure));
                subCategories.add(ctx.getResources().getString(R.string.hairdressing));
            } else if (ctx.getResources().getString(R.string.Travel).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.travel_icon);
                bean.setIcon(b);
                subCategories.add("");
                subCategories.add(ctx.getResources().getString(R.string.Busfare));
                subCategories.add(ctx.getResources().getString(R.string.Trainfare));
                subCategories.add(ctx.getResources().getString(R.string.Flightfare));
                subCategories.add(ctx.getResources().getString(R.string.Taxifare));
                subCategories.add(ctx.getResources().getString(R.string.hotelrent));
                subCategories.add(ctx.getResources().getString(R.string.foodcost));
            } else if (ctx.getResources().getString(R.string.Groceries).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.grocery_icon);
                bean.setIcon(b);
            } else if (ctx.getResources().getString(R.string.Tax).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.tax_icon);
                bean.setIcon(b);
                subCategories.add("");
                subCategories.add(ctx.getResources().getString(R.string.Incometax));
                subCategories.add(ctx.getResources().getString(R.string.SalesTax));
                subCategories.add(ctx.getResources().getString(R.string.propertytax));
            } else if (ctx.getResources().getString(R.string.Rent).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.rent_icon);
                bean.setIcon(b);
            } else if (ctx.getResources().getString(R.string.Miscellaneous).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.miscellaneous_icon);
                bean.setIcon(b);
            } else if (ctx.getResources().getString(R.string.educationalcost).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.educationalcost_icon);
                bean.setIcon(b);
                subCategories.add("");
                subCategories.add(ctx.getResources().getString(R.string.schoolfees));
                subCategories.add(ctx.getResources().getString(R.string.tuitionfees));
                subCategories.add(ctx.getResources().getString(R.string.admisionfees));
            } else if (ctx.getResources().getString(R.string.Salary).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.salary_icon);
                bean.setIcon(b);
            } else if (ctx.getResources().getString(R.string.Wages).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.wages_icon);
                bean.setIcon(b);
                subCategories.add("");
                subCategories.add(ctx.getResources().getString(R.string.daily));
                subCategories.add(ctx.getResources().getString(R.string.weekly));
            } else if (ctx.getResources().getString(R.string.Annuityorpension).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.annuityorpension_icon);
                bean.setIcon(b);
            } else if (ctx.getResources().getString(R.string.ProvidentFund).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.providentfund_icon);
                bean.setIcon(b);
            } else if (ctx.getResources().getString(R.string.Mediclaim).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.mediclaim_icon);
                bean.setIcon(b);
            } else if (ctx.getResources().getString(R.string.Houseproperty).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.houseproperty_icon);
                bean.setIcon(b);
            } else if (ctx.getResources().getString(R.string.capitalgains).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.capitalgains_icon);
                bean.setIcon(b);
            } else if (ctx.getResources().getString(R.string.Interestrecieved).equals(inBuiltCategories.get(i))) {
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.interestrecieved_icon);
                bean.setIcon(b);
                subCategories.add("");
                subCategories.add(ctx.getResources().getString(R.string.securities));
                subCategories.add(ctx.getResources().getString(R.string.bankdeposits));
            }
            bean.setSubCtageories(subCategories);
            // Classification depends on position only, so adding a name before index 8 in the list
            // above would push the last income entry (Interestrecieved) into expense.
            if (i <= 7) {
                //The first eight categories are income categories
                bean.setCategoryClass(1);
            } else {
                //The rest are expense categories
                bean.setCategoryClass(0);
            }
            categoryList.add(bean);
        }
        return categoryList;
    }


    /**
     * Method to destroy the instance
     */
    public void destroyInstance() {
        // Only the static reference is cleared; this object's maps stay intact, and the next
        // getCategoryHandler call builds a fresh object that rereads the database.
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Method to reload all categories from the database, ordered by the stored sequence
     */
    public void updateCategoryList(Context ctx) {
        AppSharedPreferences pref = AppSharedPreferences.getInstance(ctx);
        Vector<CategoryBean> listNew = new Vector<CategoryBean>();
        CategoryTable categoryTable = (CategoryTable) AppDb.getInstance(ctx).getTableObject("Category");
        // list keeps database order for matching, while listNew is a copy that gets reordered.
        Vector<CategoryBean> list = categoryTable.getAllCatgeories(ctx);
        listNew.addAll(list);
        // Both maps are emptied before the rebuild, so categories removed from the table disappear
        // from the cache.
        categoryList.clear();
        subCategList.clear();

        Vector<String> storedSequenceVector = new Vector<String>();
        RefrenceWrapper refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
        // The key includes the main token id, so each token has its own saved order; the default
        // "" means no reordering.
        String storedSequence = pref.getStringValue("selected_main_category_sequence@@@@" + refrenceWrapper.getMainTokenId(ctx), "");
        if (!storedSequence.equals("")) {
            // Names are joined with "@@@@"; for example, "Food@@@@Rent" splits into ["Food",
            // "Rent"], and a value with no separator is a single name.
            if (storedSequence.contains("@@@@")) {
                String vector[] = storedSequence.split("@@@@");
                for (int i = 0; i < vector.length; i++) {
                    storedSequenceVector.add(vector[i]);
                }
            } else {
                storedSequenceVector.add(storedSequence);
            }
        }

        // Each saved name i moves its matching bean to position i; for example, database order
        // [A,B,C] with saved "C@@@@A" gives [C,A,B], then removing A and reinserting it at index 1
        // keeps [C,A,B]. Unlisted categories keep their relative order after these.
        for (int i = 0; i < storedSequenceVector.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                if (storedSequenceVector.get(i).equalsIgnoreCase(list.get(j).getCategory())) {
                    CategoryBean bean = list.get(j);
                    listNew.remove(bean);
                    listNew.add(i, bean);
                }
            }
        }

        // Insertion order here becomes the map order that every list getter returns.
        for (int i = 0; i < listNew.size(); i++) {
            CategoryBean bean = listNew.get(i);
            if (bean != null) {
                categoryList.put(bean.getCategory(), bean);
                // Called for every bean put into categoryList, so each key there also has an entry
                // in subCategList.
                addSubcategories(bean);
            }
        }
    }

    /**
     * Method to store subcategories vector for each main category
     *
     * @param bean - main category bean
     */
    private void addSubcategories(CategoryBean bean) {
        // A new vector is filled so the cleanup below does not change the bean's own list.
        Vector<String> subCateg = new Vector<String>();
        if (bean.getSubCtageories() != null) {
            subCateg.addAll(bean.getSubCtageories());
        }
        //To resolve database row will null
        if (subCateg != null) {
            // Vector.remove(Object) removes only the first match of each value; for example, ["",
            // "Pen", ""] becomes ["Pen", ""].
            subCateg.remove(null);
            subCateg.remove("null");
            subCateg.remove("");
            subCateg.remove(" ");
        }
        subCategList.put(bean.getCategory(), subCateg);
    }

    /**
     * Method to get category list for income
     */
    public Vector<String> getCategoryListIncome(Context ctx) {
        // Keeps only visible income beans (hide status 0, class 1) in cache order; the context
        // argument is not read.
        Vector<String> categoriesList = new Vector<String>();
        Set<String> keys = categoryList.keySet();
        for (String category : keys) {
            CategoryBean bean = categoryList.get(category);
            if (bean != null && bean.getHideStatus() == 0) {
                if (bean.getCategoryClass() == 1) {
                    categoriesList.add(category);
                }
            }
        }
        return categoriesList;
    }

    /**
     * Method to get category list for income, including hidden categories
     */
    public Vector<String> getCategoryListIncomeHiddenAlso(Context ctx) {
        // Same as getCategoryListIncome but does not check hide status.
        Vector<String> categoriesList = new Vector<String>();
        Set<String> keys = categoryList.keySet();
        for (String category : keys) {
            CategoryBean bean = categoryList.get(category);
            if (bean != null) {
                if (bean.getCategoryClass() == 1) {
                    categoriesList.add(category);
                }
            }
        }
        return categoriesList;
    }

    /**
     * Method to get bean list of all non-hidden categories
     */
    public Vector<CategoryBean> getBeanList() {
        // Names come from keys whose beans are non-null, so getBean returns a bean for each one
        // and the result keeps cache order.
        Vector<String> categoryList = getAllCategoryList();
        Vector<CategoryBean> beanList = new Vector<CategoryBean>();
        for (int i = 0; i < categoryList.size(); i++) {
            beanList.add(getBean(categoryList.get(i)));
        }
        return beanList;
    }

    /*
     * Method to return all non-hidden categories
     */
    public Vector<String> getAllCategoryList() {
        // Filters on hide status only, so both income and expense names are included.
        Vector<String> categoriesList = new Vector<String>();
        Set<String> keys = categoryList.keySet();
        for (String category : keys) {
            CategoryBean bean = categoryList.get(category);
            if (bean != null && bean.getHideStatus() == 0) {
                categoriesList.add(category);
            }
        }
        return categoriesList;
    }

    /*
     * Method to return all categories, including hidden ones
     */
    public Vector<String> getAllCategoryListWithHidden() {
        // Returns every key with a non-null bean, whatever its hide status or class.
        Vector<String> categoriesList = new Vector<String>();
        Set<String> keys = categoryList.keySet();
        for (String category : keys) {
            CategoryBean bean = categoryList.get(category);
            if (bean != null) {
                categoriesList.add(category);
            }
        }
        return categoriesList;
    }

    /**
     * Method to get category list for expense
     */
    public Vector<String> getCategoryListExpense(Context ctx) {
        // Keeps only visible expense beans (hide status 0, class 0); the context argument is not
        // read.
        Vector<String> categoriesList = new Vector<String>();
        Set<String> keys = categoryList.keySet();
        for (String category : keys) {
            CategoryBean bean = categoryList.get(category);
            if (bean != null && bean.getHideStatus() == 0) {
                if (bean.getCategoryClass() == 0) {
                    categoriesList.add(category);
                }

            }
        }
        return categoriesList;
    }

    /**
     * Method to get category list for expense, including hidden categories
     */
    public Vector<String> getCategoryListExpenseHiddenAlso(Context ctx) {
        // Same as getCategoryListExpense but includes hidden beans.
        Vector<String> categoriesList = new Vector<String>();
        Set<String> keys = categoryList.keySet();
        for (String category : keys) {
            CategoryBean bean = categoryList.get(category);
            if (bean != null) {
                if (bean.getCategoryClass() == 0) {
                    categoriesList.add(category);
                }

            }
        }
        return categoriesList;
    }

    /**
     * Method to get sub categories for a particular category
     *
     * @param category - name of particular category
     * @return - returns vector for sub categories
     */
    public Vector<String> getSubCategories(String category) {
        // Returns the vector stored in the map itself, so a caller that changes it changes the
        // cache; an unknown name gives null.
        return subCategList.get(category);
    }

    /*
     * Method to get sub categories of all non-hidden categories
     */
    public Vector<String> getAllSubCategories() {
        // Joins the subcategories of visible categories in cache order; duplicates across
        // categories are kept. Each name has an entry because updateCategoryList fills both maps
        // together, unless the public subCategList is changed from outside.
        Vector<String> subCategLists = new Vector<String>();
        Vector<String> mainCategList = getAllCategoryList();
        for (int i = 0; i < mainCategList.size(); i++) {
            subCategLists.addAll(subCategList.get(mainCategList.get(i)));
        }
        return subCategLists;
    }

    /*
     * Method to get sub categories of all categories, including hidden ones
     */
    public Vector<String> getAllSubCategoriesWithHidden() {
        // Same as getAllSubCategories, but the names include hidden categories.
        Vector<String> subCategLists = new Vector<String>();
        Vector<String> mainCategList = getAllCategoryListWithHidden();
        for (int i = 0; i < mainCategList.size(); i++) {
            subCategLists.addAll(subCategList.get(mainCategList.get(i)));
        }
        return subCategLists;
    }
}
