/*
 * Imports a CSV backup, picked by name from a list of external-storage folders, on a background
 * thread. It reads the header line to pick a layout, turns the rows into beans held in memory, and
 * then writes them to the app database while a progress dialog counts the inserts. Full exports
 * start each row with a record code and go through account-token rewriting, duplicate-id filtering
 * and category merging. Legacy files find their columns by name and hand their rows to
 * SyncHandler. addingDataToBean must run before addingBeanToDatabase, which reads tempStrLine
 * again to choose the same branch. The class also lists CSV and report files newest first with a
 * parallel folder list, opens reports in an external viewer, and saves loaded images through the
 * bitmap listener.
 */
package com.velsario.import_export_data;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.SettingScreen;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.customviews.CustomProgressDialog;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.db.AppDb;
import com.obbenix.db.BudgetTable;
import com.obbenix.db.ReminderTable;
import com.obbenix.db.TransactionTable;
import com.obbenix.db.TransferTable;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.BudgetBean;
import com.obbenix.ds.CategoryBean;
import com.obbenix.ds.CategoryHandler;
import com.obbenix.ds.PaymentModeBean;
import com.obbenix.ds.PaymentModeHandler;
import com.obbenix.ds.ReminderBean;
import com.obbenix.ds.TransferBean;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.helper.DefaultValues;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.loader.BitmapCacher;
import com.obbenix.loader.OnBitmapSetListener;
import com.obbenix.upgradefromdemfree.databaseconverter.SyncHandler;
import com.obbenix.upgradefromdemfree.model.Category;
import com.obbenix.upgradefromdemfree.model.PaymentMode;
import com.obbenix.upgradefromdemfree.model.Transaction;

import in.velsario.ExpenseManager.R;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.lang.ArrayUtils;

/**
 * Implements OnBitmapSetListener so images named in imported rows load asynchronously and are
 * written back in onBitmapLoaded. Parse state lives in instance fields, so overlapping imports on
 * one instance would share it.
 */
public class ImportData implements OnBitmapSetListener{
    /**
     * Static and set by importingData from the dialog layout; updateProgressBarTextView writes the
     * running count into it on the UI thread.
     */
    public static TextView progressTextView;
	/**
	 * Static, so a name set through setImportFileName on any instance is seen by every instance;
	 * it must be set before importingData runs.
	 */
	private static String importFileName;
	RefrenceWrapper refrenceWrapper;
	private FragmentActivity ctx;
	private CustomProgressDialog progressDialog;
	/**
	 * These folder paths are built once, when the class loads, from the external storage root.
	 */
	private static final String FILE_PATH = Environment.getExternalStorageDirectory().toString()+"/DEM_PRO_DATA_NEW/ExportData";
	private static final String FILE_PATH2 = Environment.getExternalStorageDirectory().toString()+"/DEM_DATA";
	private static final String FILE_PATH3 = Environment.getExternalStorageDirectory().toString()+"/DEM_AUTOBACKUP";
	/**
	 * This is the storage root itself, so updateList also picks up CSV files that sit directly in
	 * the root.
	 */
	private static final String FILE_PATH4 = Environment.getExternalStorageDirectory().toString();
	private static final String FILE_PATH5 = Environment.getExternalStorageDirectory().toString()+"/DEM_REPORTS";
	private static final String FILE_PATH6 = Environment.getExternalStorageDirectory().toString()+"/DEM_TO_DEMPRO";
	/**
	 * Parallel to the name arrays returned by updateList and updateListOfReports: entry k is the
	 * parent folder of name k. Both methods clear it before refilling it.
	 */
	public static ArrayList<String> csvFilesPath = new ArrayList<String>();
	private CategoryBean categoryBean;
	private PaymentModeBean paymentModeBean;
	private BudgetBean budgetBean;
	private UserRegisterBean userRegisterBean;
	private TransferBean transferBean;
	private ReminderBean reminderBean;
	private AddTransactionBean transactionBean;
	private DataInputStream in;
	/**
	 * Search order for opening the import file. importingData(2) replaces it with FILE_PATH6
	 * alone, and the replacement stays for later calls on the same instance.
	 */
	String allPaths[]={FILE_PATH,FILE_PATH2,FILE_PATH3,FILE_PATH4};
	private BufferedReader br;
	private ArrayList<String> csvFiles = new ArrayList<String>();
	/**
	 * Compared case-insensitively against the whole first line, so a full export's header must
	 * match exactly apart from letter case.
	 */
	private static String allDataCSVHeading =  ExportData.getHeadingString(ExportData.allDataCSVHeading);
	/**
	 * Matched with contains, so a legacy header may carry extra columns before or after this text.
	 */
	private static String oldCSVHeading =  "SNo,Date,Date Format,Category,Description,Cost";
	/**
	 * initializeAllIndexes uses the first nine entries by position, so the order here must stay. "
	 * Date Format" has a leading space that getColumnIndex trims away, and the tenth entry is
	 * never looked up.
	 */
	private static String columnNames = "Date,Category,Description,Cost,Payment Mode,Transaction Type,HideStatusCategory,HideStatusPayment, Date Format, Timestamp";
	private static String columnsNamesMeantForPro =  "SNo,Date,Time,DateFormat,Heading,Category,PaymentMode,WhenToAlert,TimePeriod,SubAlarm,Cost,Description,TransactionType,RecurringType,Alarm,Text,ReminderAlert,Image,Timestamp,InsertFor";
	/**
	 * Holds the current line, first the header and then each row in turn. initializeAllIndexes
	 * reads the header from it before the row loop overwrites it.
	 */
	private String strLine="";
	/**
	 * Copy of the header kept for addingBeanToDatabase. The parsers set it to empty on a failure,
	 * which routes the second phase to the corrupted-file message.
	 */
	private String tempStrLine ="";
	//set while parsing the free app's file; the source file is deleted only after its data is written
	private boolean deleteSourceAfterImport = false;
	/**
	 * Replaced for each legacy row, because every row carries its own date pattern.
	 */
	private DateFormat df;
	/**
	 * A value of -1 means the column was not found in the legacy header. With transactionTypeIndex
	 * at -1, every legacy row takes the corrupted-row branch.
	 */
	private int dateIndex= -1,descriptionIndex= -1,costIndex= -1,categoryIndex= -1,paymentModeIndex= -1,transactionTypeIndex= -1,hideStatusCategoryIndex= -1,hideStatusPaymentModeIndex= -1,dateFormatIndex= -1;
	/**
	 * Scratch reference reassigned by each ID getter; the value it holds is the one the getter
	 * returns.
	 */
	private Vector<String> transacIDList = new Vector<String>();
	/**
	 * These lists are filled once at the start of a full import from the existing database. Rows
	 * whose id or name already appears in them are skipped, or merged in the case of categories.
	 */
	private Vector<String> expenseTIDList = new Vector<String>();
	private Vector<String> budgetTIDList = new Vector<String>();
	private Vector<String> categoriesNameList = new Vector<String>();
	private Vector<String> subCategiesNameList = new Vector<String>();
	private Vector<String> paymentModeTIDList = new Vector<String>();
	private Vector<String> reminderTIDList = new Vector<String>();
	private Vector<String> transferTIDList = new Vector<String>();
	private Vector<String> userTIDList = new Vector<String>();
	/**
	 * Beans collected by the full-import parser. addingBeanToDatabase flushes them in a fixed
	 * order and measures progress by their total size.
	 */
	private Vector<AddTransactionBean> transactionBeanVector = new Vector<AddTransactionBean>();
	private Vector<CategoryBean> categoryBeanVector = new Vector<CategoryBean>(); 
	private Vector<CategoryBean> defaultCategoryBeanVector = new Vector<CategoryBean>();
	private Vector<ReminderBean> reminderBeanVector = new Vector<ReminderBean>(); 
	private Vector<BudgetBean> budgetBeanVector = new Vector<BudgetBean>(); 
	private Vector<PaymentModeBean> paymentModeBeanVector = new Vector<PaymentModeBean>();
	private Vector<TransferBean> transferBeanVector = new Vector<TransferBean>(); 
	private Vector<UserRegisterBean> userRegisterBeanVector = new Vector<UserRegisterBean>(); 
	/**
	 * Rows gathered by the legacy parser, sorted by type and handed to SyncHandler.
	 */
	private Vector<Transaction> incomeVector= new Vector<Transaction>();
	private Vector<Transaction> expenseVector= new Vector<Transaction>();
	private Vector<PaymentMode> paymentModeVector = new Vector<PaymentMode>();
	private Vector<Category> categoryVector= new Vector<Category>();
	private Category category;
	private PaymentMode paymentMode;
	private Transaction transaction;
	/**
	 * updateList appends to this without clearing it. searchFileWithName looks up the file to
	 * delete here.
	 */
	Vector<File> allFiles = new Vector<File>();
	/**
	 * Static counters reset at the start of each import. sizeOfAllVectorNewImport is the
	 * denominator of the progress text and countForCSVImport its numerator.
	 */
	public static int sizeOfAllBean = 0;
	public static int sizeOfAllVectorNewImport = 0;
	public static int countForCSVImport=0;
	public static int sizeOfCategoryVector = 0;
	public static int sizeOfPaymentVector = 0;
	public static int sizeOfIncomeVector = 0;
	public static int sizeOfExpenseVector = 0;
	
	public ImportData(FragmentActivity ctx){
		this.ctx=ctx;
		refrenceWrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
	}
	
    /**
     * The dialog is set up on the caller's thread, and the file reading and database writes run on
     * a new thread. differ equal to 2 limits the search to the FILE_PATH6 folder.
     */
    public void importingData(int differ){
    	sizeOfAllBean = 0;
    	sizeOfAllVectorNewImport =0;
    	countForCSVImport=0;
    	sizeOfCategoryVector = 0;
    	sizeOfExpenseVector = 0;
    	sizeOfIncomeVector = 0;
    	sizeOfPaymentVector = 0;
		showDialog(ctx.getResources().getString(R.string.importing_csv));
		// The dialog exists only after showDialog, so this lookup must stay after that call.
		progressTextView = (TextView)progressDialog.findViewById(R.id.textView1);
		if(differ==2){
			allPaths = new String[1];
			allPaths[0] = FILE_PATH6;
		}
		new Thread(){
			public void run(){
			keepScreenOn();
			AppDb db = AppDb.getInstance(ctx);
			try {
				FileInputStream fstream = null;
				// use the first folder in which the file can be opened
				for(int index=0;index<allPaths.length;index++){
					try{
						// If every folder fails, fstream stays null; the first readLine then
						// throws, and the outer catch shows the import-error toast.
						fstream = new FileInputStream(allPaths[index]+"/"+importFileName);
						break;
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				in = new DataInputStream(fstream);
				br = new BufferedReader(new InputStreamReader(in));
				// The first line is the header and decides which parser runs.
				strLine = br.readLine();
				if(strLine!=null){
					// The header is kept here because the parsers reuse strLine for every row.
					tempStrLine = strLine;
					addingDataToBean(db);
				}
				// This runs even for an empty file. On a fresh instance tempStrLine is still empty
				// then, so the user sees the corrupted-file message.
				addingBeanToDatabase(db);
			} catch (Exception e) {
				cancelDialog();
				e.printStackTrace();
				String msg = ctx.getResources().getString(R.string.exception_in_import);;
				ExceptionToastHandler.printToast_ForValidation(ctx, msg);
			}
			}
		}.start();
		
    }
	/**
	 * Picks the parser from the header. The full export needs an exact case-insensitive match, the
	 * legacy header only has to be contained, and the variant header must match exactly. Both
	 * legacy variants locate their columns from the header before reading any rows.
	 */
	protected void addingDataToBean(AppDb db) {
		if(allDataCSVHeading.equalsIgnoreCase(strLine)){
			importAllData(db);
		}else if(strLine.contains(oldCSVHeading)){
			initializeAllIndexes();
			importOldCSVData(db);
		}else if(strLine.equalsIgnoreCase(columnsNamesMeantForPro)){
			initializeAllIndexes();
			importOldCSVData(db);
		}else{
			// For an unknown header, addingBeanToDatabase still runs next and reaches its own
			// corrupted-file branch.
			cancelDialog();
			String msg = ctx.getResources().getString(R.string.csv_file_is_corrupted);
			ExceptionToastHandler.printToast_ForValidation(ctx, msg);
		}
		
	}
	
	/**
	 * Reads tempStrLine again to choose the same layout the parser used. msg starts as the generic
	 * error text, so a failure during inserts reports that text.
	 */
	protected void addingBeanToDatabase(AppDb db) {
		String msg = ctx.getResources().getString(R.string.exception_in_import);
		if(allDataCSVHeading.equalsIgnoreCase(tempStrLine)){
			try{
				    // The total is taken before any insert. It serves as the progress denominator
				    // and as the success test: zero means every row was skipped, for example as
				    // another account's or as a duplicate, and the account-mismatch text is shown.
				    sizeOfAllVectorNewImport = categoryBeanVector.size() + paymentModeBeanVector.size() + 
				    		transactionBeanVector.size() + budgetBeanVector.size() + reminderBeanVector.size() + 
				    		transferBeanVector.size() + userRegisterBeanVector.size();
			  		// Categories and payment modes go in before the transactions, budgets,
			  		// reminders and transfers that name them. An exception stops the sequence but
			  		// keeps the earlier inserts.
			  		addCategoryBeanToDB();
			  		addPaymentModeBeanToDB();
			  		addTransactionBeanToDB(db);
			  		addBudgetBeanToDB();
			  		addReminderBeanToDB(db);
			  		addTransferBeanToDB();
			  		addUserBeanToDB();
			  		if(sizeOfAllVectorNewImport>0){
						msg = ctx.getResources().getString(R.string.data_imported_successfully);	
						SettingScreen.justImportedAFile=true;
					}else
						msg = ctx.getResources().getString(R.string.data_not_imported_because_ofaccountmismatch);
					ExceptionToastHandler.printToast_ForValidation(ctx, msg);
					cancelDialog();
		  		}catch(Exception e){
		  			cancelDialog();
		  			ExceptionToastHandler.printToast_ForValidation(ctx, msg);
		  			e.printStackTrace();
		  		}
		}else if(tempStrLine.contains(oldCSVHeading)){
			SyncHandler syncHandler = SyncHandler.getSyncHandlerWrapper(ctx);
			try{
				// The sizes are taken before the SyncHandler calls, and their sum decides between
				// the success and mismatch messages.
				sizeOfCategoryVector = categoryVector.size();
				sizeOfPaymentVector = paymentModeVector.size();
				sizeOfExpenseVector = expenseVector.size();
				sizeOfIncomeVector = incomeVector.size();
				sizeOfAllBean = sizeOfCategoryVector+sizeOfExpenseVector+sizeOfIncomeVector+sizeOfPaymentVector;
				syncHandler.insertIntoCategory(categoryVector,true);
				syncHandler.insertIntoPaymentMode(paymentModeVector,true);
				syncHandler.insertIntoExpense(expenseVector, true);
				syncHandler.insertIntoIncome(incomeVector, true);
				// The source file is deleted only here, after all four inserts have returned
				// without an exception. The flag is cleared first so a later import on this
				// instance starts clean.
				if (deleteSourceAfterImport) {
					deleteSourceAfterImport=false;
					searchFileWithName(importFileName);
				}
				cancelDialog();
				if(sizeOfAllBean>0){
					SettingScreen.justImportedAFile=true;
					msg = ctx.getResources().getString(R.string.data_imported_successfully);	
				}else
					msg = ctx.getResources().getString(R.string.data_not_imported_because_ofaccountmismatch);
				ExceptionToastHandler.printToast_ForValidation(ctx, msg);
			}catch(Exception e){
				cancelDialog();
				msg = ctx.getResources().getString(R.string.exception_in_import);
				ExceptionToastHandler.printToast_ForValidation(ctx, msg);
				e.printStackTrace();
			}
		}else{
			cancelDialog();
			msg = ctx.getResources().getString(R.string.csv_file_is_corrupted);
			ExceptionToastHandler.printToast_ForValidation(ctx, msg);
		}
	}
	
	
	/**
	 * Rebuilds the four legacy vectors, then routes each row by its transaction-type column. A row
	 * with an unrecognised type shows the corrupted toast but the loop goes on. oldCSVDeleted is
	 * overwritten on every row, so deletion is requested only when the last row was recognised.
	 */
	private void importOldCSVData(AppDb db) {
		try {
			incomeVector = new Vector<Transaction>(); 
			expenseVector = new Vector<Transaction>();
			categoryVector = new Vector<Category>();
			paymentModeVector = new Vector<PaymentMode>();
			deleteSourceAfterImport = false;
			boolean oldCSVDeleted = false;

			while ((strLine = br.readLine()) != null) {

				// String.split drops trailing empty fields, so a row ending in empty columns is
				// shorter than the header. Indexing past its end throws, and the outer catch ends
				// the parse.
				String[] data = strLine.split(",");

				// For example, a row whose type column reads " expense " matches after trim and
				// case folding and is stored as an expense.
				if (transactionTypeIndex >=0 && data[transactionTypeIndex].trim().equalsIgnoreCase("Expense")) {
					createTransactionBeanforOldCSV(data,false);
					oldCSVDeleted = true;
				}else if (transactionTypeIndex >=0 && data[transactionTypeIndex].trim().equalsIgnoreCase("Income")) {
					createTransactionBeanforOldCSV(data,true);
					oldCSVDeleted = true;
				}else if (transactionTypeIndex >=0 && data[transactionTypeIndex].trim().equalsIgnoreCase("Category")) {
					createCategoryBeanforOldCSV(data);
					oldCSVDeleted = true;
				}else if (transactionTypeIndex >=0 && data[transactionTypeIndex].trim().equalsIgnoreCase("Payment Mode")) {
					createPaymentModeBeanforOldCSV(data);
					oldCSVDeleted = true;
				}else{
					cancelDialog();
					oldCSVDeleted = false;
					String msg = ctx.getResources().getString(R.string.csv_file_is_corrupted);
					ExceptionToastHandler.printToast_ForValidation(ctx, msg);
				}

			}
			// After a legacy import the source file is deleted once its data is written. This only
			// works if updateList filled allFiles earlier.
			if(oldCSVDeleted){
				deleteSourceAfterImport = true;
			}
		
		} catch (Exception e) {
			cancelDialog();
			e.printStackTrace();
			// routes addingBeanToDatabase to the corrupted-file branch
			tempStrLine = "";
		}

	}
	
	/**
	 * Strips any dollar sign and parses the rest as a double. "$12.50" becomes 12.5 and " 7 "
	 * becomes 7.0; any other symbol or text throws NumberFormatException, which drops the row in
	 * the caller.
	 */
	private double getAmountInInteger(String amount){
		double amt = 0.0;
		if(amount.contains("$")){
			amount = amount.trim().replace("$", "");
		}
		amt = Double.parseDouble(amount.trim());
		return amt;
	}
	
	/**
	 * Resets the bean vectors and loads the existing ids and names before reading the rows. cal
	 * and mainTokenId are fetched once and shared by every row. Rows whose first field is no known
	 * code are ignored. Hide-status updates for existing categories and payment modes are written
	 * to the database during this parse, not in the second phase.
	 */
	private void importAllData(AppDb db) {
		transactionBeanVector = new Vector<AddTransactionBean>();
		budgetBeanVector = new Vector<BudgetBean>(); 
		categoryBeanVector = new Vector<CategoryBean>(); 
		paymentModeBeanVector = new Vector<PaymentModeBean>();
		reminderBeanVector = new Vector<ReminderBean>(); 
		transferBeanVector = new Vector<TransferBean>(); 
		userRegisterBeanVector = new Vector<UserRegisterBean>(); 
		expenseTIDList = getTransactionIDVector(db);
		budgetTIDList = getBudgetIDVector(db);
		categoriesNameList = getCategoryIDVector(db);
		subCategiesNameList = getSubCategoryIDVector(db);
		paymentModeTIDList = getPaymentModeIDVector(db);
		reminderTIDList = getReminderIDVector(db);
		transferTIDList = getTransferIDVector(db);
		userTIDList = getUsersTokenIDVector(db);
		Calendar cal = refrenceWrapper.getCalenderInstance();
		String mainTokenId = refrenceWrapper.getMainTokenId(ctx);

		try {
			while ((strLine = br.readLine()) != null) {

				String[] data = strLine.split(",");

				if (data[0].equalsIgnoreCase("11")) { //Transactions
					importAllTransactions(cal, mainTokenId, data);						

				} else if (data[0].equalsIgnoreCase("5")) { //Budget
					importAllBudgets(mainTokenId, data);

				} else if (data[0].equalsIgnoreCase("6")) { //Categories
					importAllCategories(mainTokenId, data);

				} else if (data[0].equalsIgnoreCase("7")) { //Payment Modes
					importAllPaymentModes(mainTokenId,data);

				} else if (data[0].equalsIgnoreCase("3")) { //Reminders
					importAllReminders(mainTokenId,data);

				} else if (data[0].equalsIgnoreCase("4")) { //Transfers
					importAllTransfers(mainTokenId, data);

				} else if (data[0].equalsIgnoreCase("10")) { //Users
					importAllUsers(mainTokenId, data);
				}
			}
		} catch (Exception e) {
			// Any exception in a row stops the rest of the file. Beans already collected are then
			// dropped, because the blanked header sends addingBeanToDatabase to its corrupted
			// branch.
			cancelDialog();
			e.printStackTrace();
			// routes addingBeanToDatabase to the corrupted-file branch
			tempStrLine = "";
		}

	}
	
	/**
	 * Column 1 holds the row's account token. Result 0 skips the row; result 2 rewrites the token
	 * in column 5. With mainTokenId "77" and column 5 "0_2", the piece after the first underscore
	 * gives "77_2". "0_GUEST" maps instead to the first user with an email, and a token without an
	 * underscore throws.
	 */
	private void importAllTransactions(Calendar cal, String mainTokenId, String[] data){
		int changeTokenIdOrNot = getChangeTokenIdOrNot(mainTokenId,data[1].trim());

		if (changeTokenIdOrNot == 0) {
			
		} else {
			String tokenId;
			if (changeTokenIdOrNot == 2) {
				UserRegisterHandler registerHandler = UserRegisterHandler.getUserRegisterHandler(ctx);
				int index = getChangedTokenID();
				if(data[5].equals("0_GUEST")){
					tokenId = registerHandler.getAllUserBean().get(index).getTokenId();
				} else {
					tokenId =mainTokenId+"_"+ data[5].split("_")[1];
				}
			} else {
				tokenId = data[5];
			}
			String mainCategory = data[6].trim();
			String subCategoryName = data[7].trim();
			
			// Only the names are used from the result here; the added flag matters only when
			// importing categories.
			String[] categoryData = checkForCatgoryDuplicacyAndMerging(mainCategory,subCategoryName, data,0,false);
			mainCategory = categoryData[1];
			subCategoryName = categoryData[2];

			// Column 2 gives 1 for "Income" and 0 for anything else.
			int transactionType = getTransactionType(data[2].trim());

			String transactionId = data[3];
			// Unlike the other record types, the id is not trimmed here. The list is not updated
			// as rows are collected, so two rows with the same id in one file are both kept.
			boolean weatherDuplicateTransactionID = refrenceWrapper.checkExistense(expenseTIDList, transactionId);
			if (!weatherDuplicateTransactionID) {
				createTransactionBean(cal, data, transactionType,transactionId, tokenId, mainCategory, subCategoryName);
			}
		}
	}

	/**
	 * Uses the same token rewriting and category merging as transactions, but trims the id before
	 * the duplicate check.
	 */
	private void importAllBudgets(String mainTokenId, String[] data){
		int changeTokenIdOrNot = getChangeTokenIdOrNot(mainTokenId,data[1].trim());

		if (changeTokenIdOrNot == 0) {

		} else {
			String tokenId;
			if (changeTokenIdOrNot == 2) {
				UserRegisterHandler registerHandler = UserRegisterHandler.getUserRegisterHandler(ctx);
				int index = getChangedTokenID();

				if (data[5].equals("0_GUEST")) {
					tokenId = registerHandler.getAllUserBean().get(index).getTokenId();
				} else {
					tokenId = mainTokenId + "_" + data[5].split("_")[1];
				}
			} else {
				tokenId = data[5];
			}
			String mainCategory = data[6].trim();
			String subCategoryName = data[7].trim();
			
			String[] categoryData = checkForCatgoryDuplicacyAndMerging(mainCategory,subCategoryName, data,0,false);
			mainCategory = categoryData[1];
			subCategoryName = categoryData[2];

			String transactionId = data[3].trim();
			boolean weatherDuplicateTransactionID = refrenceWrapper.checkExistense(budgetTIDList,transactionId);
			if (!weatherDuplicateTransactionID) {
				createBudgetBean(data,transactionId,tokenId,mainCategory,subCategoryName);
			}
		}
	}
	
	/**
	 * Account tokens only decide whether the row is skipped; categories carry no token. Column 0
	 * holds the record code "6" here, so getTransactionType returns 0.
	 */
	private void importAllCategories(String mainTokenId, String[] data){
		int changeTokenIdOrNot = getChangeTokenIdOrNot(mainTokenId,data[1].trim());

		if (changeTokenIdOrNot == 0) {
			
		} else {
			int transactionType = getTransactionType(data[0].trim());
			String mainCategory = data[6].trim();
			String subCategoryName = data[7].trim();
			// Column 33 is the hide status. When the category already exists, the merge check
			// writes this status to it immediately.
			int hideStatus = Integer.parseInt(data[33].trim());
			
			String[] categoryData = checkForCatgoryDuplicacyAndMerging(mainCategory,subCategoryName, data,hideStatus,true);
			String isAddedOrNot = categoryData[0];
			mainCategory = categoryData[1];
			subCategoryName = categoryData[2];
			String catClass = categoryData[3];
			
			// "1" means the category or subcategory is new, or was moved under a different main
			// category; any other value creates nothing.
			if (isAddedOrNot.equalsIgnoreCase("1")) {
				createCategoryBean(data, transactionType,mainCategory, subCategoryName,catClass);
			} 
		}
	}
	
	/**
	 * Column 0 holds the record code here, so transactionType is 0. It is used only in the image
	 * tag, and the bean takes its type text from column 2.
	 */
	private void importAllReminders(String mainTokenId, String[] data){
		int changeTokenIdOrNot = getChangeTokenIdOrNot(mainTokenId,data[1].trim());

		if (changeTokenIdOrNot == 0) {

		} else {
			String tokenId; 
			if (changeTokenIdOrNot == 2) {
				UserRegisterHandler registerHandler = UserRegisterHandler.getUserRegisterHandler(ctx);
				int index = getChangedTokenID();

				if (data[5].equals("0_GUEST")) {
					tokenId = registerHandler.getAllUserBean().get(index).getTokenId();
				} else {
					tokenId = mainTokenId + "_" + data[5].split("_")[1];
				}
			} else {
				tokenId = data[5];
			}
			String mainCategory = data[6].trim();
			String subCategoryName = data[7].trim();
			
			String[] categoryData = checkForCatgoryDuplicacyAndMerging(mainCategory,subCategoryName, data,0,false);
			mainCategory = categoryData[1];
			subCategoryName = categoryData[2];

			int transactionType = getTransactionType(data[0].trim());
			String transactionId = data[3].trim();
			boolean weatherDuplicateTransactionID = refrenceWrapper.checkExistense(reminderTIDList,transactionId);
			if (!weatherDuplicateTransactionID) {
				createReminderBean(data, transactionType, transactionId, tokenId,mainCategory,subCategoryName);
			}
		}
	}
	
	/**
	 * The duplicate check uses the mode name in column 14 as read, not the id. For an existing
	 * mode, only a differing hide status from column 33 is written straight to the database.
	 */
	private void importAllPaymentModes(String mainTokenId, String[] data){
		int changeTokenIdOrNot = getChangeTokenIdOrNot(mainTokenId,data[1].trim());

		if (changeTokenIdOrNot == 0) {

		} else {
			String transactionId = data[3].trim();
			boolean weatherDuplicateTransactionID;
			weatherDuplicateTransactionID = refrenceWrapper.checkExistense(paymentModeTIDList,data[14]);
			if (!weatherDuplicateTransactionID) {
				createPaymentModeBean(data,transactionId);
			}else{
				PaymentModeBean tempPaymentMode = PaymentModeHandler.getPaymentModeHandler(ctx).getPaymentModeBean(data[14].trim());
				if(tempPaymentMode.getHideStatus()!=Integer.parseInt(data[33].trim())){
					tempPaymentMode.setHideSatus(Integer.parseInt(data[33].trim()));
					new AccessDatabaseTables().editingPaymentMode(tempPaymentMode, data[14].trim(), ctx, false);
				}
			}
		}
	}
	
	/**
	 * The transfer's two account tokens, in columns 26 and 27, are rewritten separately when the
	 * result is 2. Each one needs an underscore unless it is "0_GUEST".
	 */
	private void importAllTransfers(String mainTokenId, String[] data){
		int changeTokenIdOrNot = getChangeTokenIdOrNot(mainTokenId,data[1].trim());

		if (changeTokenIdOrNot == 0) {
		} else {
			String fromAccTokenId;
			String toAccTokenId;
			if (changeTokenIdOrNot == 2) {
				 fromAccTokenId = getUserTokenIDWhenUserRegistered(data[26], mainTokenId);
				 toAccTokenId = getUserTokenIDWhenUserRegistered(data[27], mainTokenId);
			} else {
				fromAccTokenId = data[26];
				toAccTokenId = data[27];
			}
			String mainCategory = data[6].trim();
			String subCategoryName = data[7].trim();
			
			String[] categoryData = checkForCatgoryDuplicacyAndMerging(mainCategory,subCategoryName, data,0,false);
			mainCategory = categoryData[1];
			subCategoryName = categoryData[2];

			String transactionId = data[3].trim();
			boolean weatherDuplicateTransactionID = refrenceWrapper.checkExistense(transferTIDList, transactionId);
			if(!weatherDuplicateTransactionID){
			createTransferBean( data,  transactionId,fromAccTokenId,  toAccTokenId, mainCategory, subCategoryName);
			}
		}
	}
	
	
	/**
	 * The duplicate check uses the possibly rewritten token against userTIDList, which includes
	 * hidden accounts.
	 */
	private void importAllUsers(String mainTokenId, String[] data){
		int changeTokenIdOrNot = getChangeTokenIdOrNot(mainTokenId,data[1].trim());

		if (changeTokenIdOrNot == 0) {

		} else {
			String tokenId;
			if (changeTokenIdOrNot == 2) {
				UserRegisterHandler registerHandler = UserRegisterHandler.getUserRegisterHandler(ctx);
				int index = getChangedTokenID();
				if(data[5].equals("0_GUEST")){
					tokenId = registerHandler.getAllUserBean().get(index).getTokenId();
				}else{
					tokenId =mainTokenId+"_"+ data[5].split("_")[1];
				}
			} else {
				tokenId = data[5];
			}
			boolean weatherDuplicateTransactionID = refrenceWrapper.checkExistense(userTIDList, tokenId);
			if (!weatherDuplicateTransactionID) { 

				createUsersBean(data, tokenId);
			}
		}
	}
	
	private Vector<String> getTransactionIDVector(AppDb db) {
		// The table name selects the object from AppDb, and the cast assumes the right table type
		// is registered under that name.
		TransactionTable table = (TransactionTable) db.getTableObject("Transactions");
		transacIDList = table.getTransactionIdList(ctx);
		return transacIDList;
	}
	
	private Vector<String> getCategoryIDVector(AppDb db) {
		return CategoryHandler.getCategoryHandler(ctx).getAllCategoryListWithHidden();
	}
	
	private Vector<String> getSubCategoryIDVector(AppDb db) {
		return CategoryHandler.getCategoryHandler(ctx).getAllSubCategoriesWithHidden();
	}
	
	private Vector<String> getBudgetIDVector(AppDb db) {
		BudgetTable table = (BudgetTable) db.getTableObject("Budget");
		transacIDList = table.getTransactionIdList(ctx);
		return transacIDList;
	}
	
	private Vector<String> getReminderIDVector(AppDb db) {
		ReminderTable table = (ReminderTable) db.getTableObject("Reminder");
		transacIDList = table.getTransactionIdList(ctx);
		return transacIDList;
	}
	
	private Vector<String> getPaymentModeIDVector(AppDb db) {
		return PaymentModeHandler.getPaymentModeHandler(ctx).getAllPaymentModeHiddenAlso();
	}
	
	private Vector<String> getTransferIDVector(AppDb db) {
		TransferTable table = (TransferTable) db.getTableObject("Transfer");
		transacIDList = table.getTransactionIdList(ctx);
		return transacIDList;
	}
	
	/**
	 * Joins the visible user tokens with the hidden accounts' tokens, so an import does not
	 * recreate a hidden account.
	 */
	private Vector<String> getUsersTokenIDVector(AppDb db) {
		UserRegisterHandler registerHandler = UserRegisterHandler.getUserRegisterHandler(ctx);
		transacIDList = registerHandler.getUserTokenIDs();
		Vector<UserRegisterBean> tempUserVector = new AccessDatabaseTables().getAllHiddenAccountsData(ctx);
		for(int i=0;i<tempUserVector.size();i++){
			transacIDList.add(tempUserVector.get(i).getTokenId());
		}
		return transacIDList;
	}
	
	
	/**
	 * Each row supplies its own date pattern from the Date Format column. Any failure, such as a
	 * missing column at index -1 or an unparsable amount, drops only this row; the dialog is
	 * cancelled but the loop continues.
	 */
	private void createTransactionBeanforOldCSV(String[] data, boolean isIncome){
		try {
			df = new SimpleDateFormat(data[dateFormatIndex]);
			transaction = new Transaction();
			Date date = df.parse(data[dateIndex].trim());
			transaction.setDate(refrenceWrapper.getTimestampFromMillis(date.getTime()));
			transaction.setCategory(data[categoryIndex].trim());
			transaction.setDescription(data[descriptionIndex].trim());
			double amount = getAmountInInteger(data[costIndex]);
			transaction.setPrice(amount);
			transaction.setPaymentMode(data[paymentModeIndex].trim());
			transaction.setTransactionType(data[transactionTypeIndex].trim());
			if(isIncome){
				incomeVector.add(transaction);
			} else{
				expenseVector.add(transaction);
			}

		} catch (Exception e) {
			cancelDialog();
			e.printStackTrace();
		}

	}
	
	/**
	 * The hide status is set only when the header had that column; otherwise the Category default
	 * is kept.
	 */
	private void createCategoryBeanforOldCSV(String[] data){
		try {
			category = new Category();
			category.setCategory(data[categoryIndex].trim());
			if(hideStatusCategoryIndex >= 0){
				category.setHideSatus(Integer.parseInt(data[hideStatusCategoryIndex].trim()));
			}
			categoryVector.add(category);

		} catch (Exception e) {
			cancelDialog();
			e.printStackTrace();
		}

	}

	private void createPaymentModeBeanforOldCSV(String[] data){
		try {
			paymentMode = new PaymentMode();
			paymentMode.setpaymentMode(data[paymentModeIndex].trim());
			if(hideStatusPaymentModeIndex >= 0){
				paymentMode.setHideSatus(Integer.parseInt(data[hideStatusPaymentModeIndex].trim()));
			}
			paymentModeVector.add(paymentMode);

		} catch (Exception e) {
			cancelDialog();
			e.printStackTrace();
		}

	}
	
	
	/**
	 * A non-empty column 4 starts an asynchronous image load. The ImageView only carries the tag
	 * "img@type@id", for example "img@1@T9", which onBitmapLoaded splits back into type 1 and id
	 * T9. Columns 9 and 10 must be epoch milliseconds. Columns 11 and 17 accept either
	 * milliseconds or, when they contain "-", Timestamp text of the form yyyy-mm-dd hh:mm:ss.
	 */
	public void createTransactionBean(Calendar cal, String[] data,int transactionType,String transactionId,String tokenId,String mainCategory,String subCategoryName){
		ScreenConstants constants = ScreenConstants.getInstance(ctx);
		BitmapCacher bitCac = BitmapCacher.getInstance(ctx,
				constants.cacheBitmapWidth, constants.cacheBitmapHeight);
		bitCac.setListener(this);
		if(data[4].trim().length()>0){
			String imgUrl = data[4].trim();
			if(imgUrl!=null&&!imgUrl.equals("")){
				ImageView img = new ImageView(ctx);
				img.setTag("img@"+transactionType+"@"+transactionId);
				bitCac.displayImage(imgUrl, img);
			}
		}
		transactionBean = new AddTransactionBean();
		transactionBean.setAmount((double) Double.parseDouble(data[8].trim()));
		transactionBean.setCategory(mainCategory.trim());
		transactionBean.setSubCategory(subCategoryName.trim());
		// The currency is looked up from column 5, the same account-token column used for tokenId.
		transactionBean.setCurrency(new DefaultValues(ctx).getCompleteDefaultCurrency(data[5]));
		transactionBean.setLocation(data[12]);
		transactionBean.setPaymentmode(data[14]);
		transactionBean.setTransactionReferenceId(data[18]);
		transactionBean.setTokenID(tokenId);
		if(!data[11].trim().contains("-")){
		Timestamp transactionDate = new Timestamp(Long.parseLong(data[11].trim()));
		transactionBean.setDate(transactionDate);
		}else{ 
			transactionBean.setDate(Timestamp.valueOf(data[11].trim()));
		}
		// The calendar is cleared and its time zone set before reading the warranty, so the year
		// check below sees that zone.
		cal.clear();
		refrenceWrapper.setTimeZoneOnCalender(cal);
		long millisWarranty;
		if(!data[17].trim().contains("-")){
			millisWarranty = Long.parseLong(data[17].trim());
		}else
			millisWarranty = Timestamp.valueOf(data[17].trim()).getTime();
		cal.setTimeInMillis(millisWarranty);
		// A warranty whose year is 1970 in that zone, such as a stored 0, is treated as unset and
		// left off the bean.
		if (cal.get(Calendar.YEAR)!=1970) {
			Timestamp warrantyTime = new Timestamp(cal.getTimeInMillis());
			transactionBean.setWarranty(warrantyTime);
		}
		transactionBean.setWithperson(data[15]);
		transactionBean.setPicDescription(data[13]);
		transactionBean.setTransactionType(transactionType);
		transactionBean.setTransactionId(transactionId);
		transactionBean.setShown_on_homescreen(Integer.parseInt(data[16].trim()));
		transactionBean.setTransaction_inserted_from(Integer.parseInt(data[38].trim()));
		transactionBean.setUpdation_date(new Timestamp(Long.parseLong(data[9].trim())));
		transactionBean.setServer_updation_date(new Timestamp(Long.parseLong(data[10].trim())));
		transactionBeanVector.add(transactionBean);
	}
	
	/**
	 * Reloads the default category list on every call so getDefaultCategoryIcon can match by name.
	 * The image tag here puts the main category name in the third slot, and onBitmapLoaded passes
	 * that slot on. catClass must be a number string, or parseInt ends the parse.
	 */
	public void createCategoryBean(String[] data,int transactionType,String mainCategory,String subCategoryName,String catClass){
		defaultCategoryBeanVector = CategoryHandler.getCategoryHandler(ctx).getDefaultCategoryBeanList(ctx);
		ScreenConstants constants = ScreenConstants.getInstance(ctx);
		BitmapCacher bitCac = BitmapCacher.getInstance(ctx,
				constants.cacheBitmapWidth, constants.cacheBitmapHeight);
		bitCac.setListener(this);
		if(data[4].trim().length()>0){
			String imgUrl = data[4].trim();
			if(imgUrl!=null&&!imgUrl.equals("")){
				ImageView img = new ImageView(ctx);
				img.setTag("img@"+transactionType+"@"+mainCategory+"@"+subCategoryName);
				bitCac.displayImage(imgUrl, img);
			}
		}
		categoryBean = new CategoryBean();
		categoryBean.setCategory(mainCategory.trim());
		Vector<String> subCategory = new Vector<String>();
		subCategory.add(subCategoryName.trim());
		categoryBean.setSubCtageories(subCategory);
		categoryBean.setCategoryClass(Integer.parseInt(catClass.trim()));
		categoryBean.setServer_updation_date(new Timestamp(Long.parseLong(data[10].trim())));
		categoryBean.setUpdation_date(new Timestamp(Long.parseLong(data[9].trim())));
		categoryBean.setHideStatus(Integer.parseInt(data[33].trim()));
		categoryBean.setIcon(getDefaultCategoryIcon(mainCategory));
		categoryBeanVector.add(categoryBean);
	}

	/**
	 * The three flags in columns 22, 24 and 25 go through getBooleanStringInBoolean, so only
	 * "true" in any case counts as true. The price is kept as text.
	 */
	public void createReminderBean(String[] data,int transactionType,String transactionId,String tokenId,String mainCategory,String subCategoryName){
		ScreenConstants constants = ScreenConstants.getInstance(ctx);
		BitmapCacher bitCac = BitmapCacher.getInstance(ctx,
				constants.cacheBitmapWidth, constants.cacheBitmapHeight);
		bitCac.setListener(this);
		if(data[4].trim().length()>0){
			String imgUrl = data[4].trim();
			if(imgUrl!=null&&!imgUrl.equals("")){
				ImageView img = new ImageView(ctx);
				img.setTag("img@"+transactionType+"@"+transactionId);
				bitCac.displayImage(imgUrl, img);
			}
		}
		reminderBean = new ReminderBean();
		reminderBean.setReminderPrice(data[8].trim());
		reminderBean.setReminderCategory(mainCategory.trim());
		reminderBean.setRemindersubCategory(subCategoryName.trim());
		reminderBean.setReminderPaymentMode(data[14].trim());
		reminderBean.setReminderDescription(data[13].trim());
		reminderBean.setReminderHeading(data[19].trim());
		reminderBean.setTokenId(tokenId.trim());
		reminderBean.setTransactionId(transactionId.trim());
		reminderBean.setServer_updation_date(new Timestamp(Long.parseLong(data[10].trim())));
		reminderBean.setUpdation_date(new Timestamp(Long.parseLong(data[9].trim())));
		if(!data[11].trim().contains("-")){
			reminderBean.setReminderDate(new Timestamp(Long.parseLong(data[11].trim())));
		} else{
			
			reminderBean.setReminderDate(Timestamp.valueOf(data[11].trim()));
		}
		reminderBean.setReminderRecurringType(data[23].trim());
		reminderBean.setReminderTimePeriod(Integer.parseInt(data[21].trim()));
		reminderBean.setReminderWhenToAlert(Integer.parseInt(data[20].trim()));
		reminderBean.setReminderTransactionType(data[2].trim());
		reminderBean.setReminderAlarmInvoked(getBooleanStringInBoolean(data[24].trim())); 
		reminderBean.setReminderAlertOn(getBooleanStringInBoolean(data[25].trim())); 
		reminderBean.setReminderHasSubAlarm(getBooleanStringInBoolean(data[22].trim())); 
		reminderBeanVector.add(reminderBean);
	}
	
	/**
	 * Column 36 alone decides the format, and that format is applied to both 36 and 37. A
	 * millisecond start with a text end therefore throws.
	 */
	public void createBudgetBean(String[] data, String transactionId,String tokenId,String mainCategory,String subCategoryName){
		budgetBean = new BudgetBean();
		budgetBean.setAmount(Double.parseDouble(data[8].trim()));
		budgetBean.setCategory(mainCategory.trim());
		budgetBean.setSubcategory(subCategoryName.trim());
		budgetBean.setAccount(tokenId.trim());
		budgetBean.setTransactionId(transactionId);
		budgetBean.setUpdation_date(new Timestamp(Long.parseLong(data[9].trim())));
		budgetBean.setServer_updation_date(new Timestamp(Long.parseLong(data[10].trim())));
		if(!data[36].trim().contains("-")){
			budgetBean.setDateFrom(new Timestamp(Long.parseLong(data[36].trim())));
			budgetBean.setDateTo(new Timestamp(Long.parseLong(data[37].trim())));
		} else{ 
			budgetBean.setDateFrom(Timestamp.valueOf(data[36].trim()));
			budgetBean.setDateTo(Timestamp.valueOf(data[37].trim()));
		}
		budgetBean.setPaymentMode(data[14].trim());
		budgetBeanVector.add(budgetBean);
	}
	
	public void createPaymentModeBean(String[] data, String transactionId){
		paymentModeBean = new PaymentModeBean();
		paymentModeBean.setpaymentMode(data[14].trim());
		paymentModeBean.setTransactionId(transactionId);
		paymentModeBean.setServer_updation_date(new Timestamp(Long.parseLong(data[10].trim())));
		paymentModeBean.setUpdation_date(new Timestamp(Long.parseLong(data[9].trim())));
		paymentModeBean.setHideSatus(Integer.parseInt(data[33].trim()));
		paymentModeBeanVector.add(paymentModeBean);
	}
	
	/**
	 * Columns 28 and 29 hold the ids of the income and expense rows that form the transfer.
	 */
	public void createTransferBean(String[] data,String transactionId,String fromAccTokenId,String toAccTokenId,String mainCategory,String subCategoryName){
		transferBean = new TransferBean();
		transferBean.setAmount(Double.parseDouble(data[8].trim()));
		transferBean.setDescription(data[13]);
		transferBean.setPaymentMode(data[14]);
		transferBean.setCategory(mainCategory.trim());
		transferBean.setSubcategory(subCategoryName.trim());
		transferBean.setAccountFromId(fromAccTokenId.trim());
		transferBean.setAccountToId(toAccTokenId.trim());
		transferBean.setIncomeTransactionId(data[28].trim());
		transferBean.setExpenseTransactionId(data[29].trim());
		transferBean.setTransactionId(transactionId);
		transferBean.setServer_updation_date(new Timestamp(Long.parseLong(data[10].trim())));
		transferBean.setUpdation_date(new Timestamp(Long.parseLong(data[9].trim())));
		if(!data[11].trim().contains("-")){
		transferBean.setDate(new Timestamp(Long.parseLong(data[11].trim())));
		} else{ 
			transferBean.setDate(Timestamp.valueOf(data[11].trim()));
		}
		transferBeanVector.add(transferBean);
	}
	
	/**
	 * An empty field or one equal to the nullString resource is stored as null. Email and password
	 * are kept only when checkUserDefaultOrRegistered accepts the token.
	 */
	public void createUsersBean(String[] data, String tokenId){
		userRegisterBean = new UserRegisterBean();
		String email = data[30].trim();
		String name = data[35].trim();
		String dob = data[34];
		String pass = data[32].trim();
		String add = data[31].trim();
		if(dob.length()>0&&!dob.equalsIgnoreCase(ctx.getResources().getString(R.string.nullString))){
			userRegisterBean.setDob(dob);
		}else
			userRegisterBean.setDob(null);
		if(name.length()>0&&!name.equalsIgnoreCase(ctx.getResources().getString(R.string.nullString))){
			userRegisterBean.setUserName(name);
		}else
			userRegisterBean.setUserName(null);
		if(email.length()>0&&!email.equalsIgnoreCase(ctx.getResources().getString(R.string.nullString)) && refrenceWrapper.checkUserDefaultOrRegistered(tokenId)){
			userRegisterBean.setEmailAddress(email);
		}else
			userRegisterBean.setEmailAddress(null);
		if(pass.length()>0&&!pass.equalsIgnoreCase(ctx.getResources().getString(R.string.nullString)) && refrenceWrapper.checkUserDefaultOrRegistered(tokenId)){
			userRegisterBean.setPassword(pass);
		}else
			userRegisterBean.setPassword(null);
		if(add.length()>0&&!add.equalsIgnoreCase(ctx.getResources().getString(R.string.nullString))){
			userRegisterBean.setAddress(add);
		}else
			userRegisterBean.setAddress(null);
		userRegisterBean.setHidestatus(Integer.parseInt(data[33].trim()));
		userRegisterBean.setSavelocationStatus(Integer.parseInt(data[12].trim()));
		userRegisterBean.setServer_updation_date(new Timestamp(Long.parseLong(data[10].trim())));
		userRegisterBean.setUpdation_date(new Timestamp(Long.parseLong(data[9].trim())));
		userRegisterBean.setTokenId(tokenId);
		userRegisterBeanVector.add(userRegisterBean);
	}
	
	/**
	 * Each insert advances the progress text by one. An exception propagates to
	 * addingBeanToDatabase and leaves the earlier rows inserted.
	 */
	private void addTransactionBeanToDB(AppDb db) {
		AddTransactionBean tempBean = new AddTransactionBean();
		for(int i=0;i<transactionBeanVector.size();i++){
			updateProgressBarTextView(ctx);
			tempBean = transactionBeanVector.get(i);
			new AccessDatabaseTables().insertDataAtImport(ctx, tempBean,11,0);
		}
		
	}
	
	private void addCategoryBeanToDB(){
		CategoryBean tempBean = new CategoryBean();
		for(int i=0;i<categoryBeanVector.size();i++){
			updateProgressBarTextView(ctx);
			tempBean = categoryBeanVector.get(i);
			// The last argument grows with position: i=0 gives 100, i=1 gives 110 and i=2 gives
			// 120.
			new AccessDatabaseTables().insertDataAtImport(ctx, tempBean, 6,(i+10)*10);
		}
	}
	
	private void addReminderBeanToDB(AppDb db){
		ReminderBean tempBean = new ReminderBean();
		for(int i=0;i<reminderBeanVector.size();i++){
			updateProgressBarTextView(ctx);
			tempBean =reminderBeanVector.get(i);
			new AccessDatabaseTables().insertDataAtImport(ctx, tempBean, 3,0);
		}
	}
	
	private void addBudgetBeanToDB(){
		BudgetBean tempBean = new BudgetBean();
		for(int i=0;i<budgetBeanVector.size();i++){
			updateProgressBarTextView(ctx);
			tempBean =budgetBeanVector.get(i);
			new AccessDatabaseTables().insertDataAtImport(ctx, tempBean, 5,0);
		}
	}
	
	private void addPaymentModeBeanToDB(){
		PaymentModeBean tempBean = new PaymentModeBean();
		for(int i=0;i<paymentModeBeanVector.size();i++){
			updateProgressBarTextView(ctx);
			tempBean = paymentModeBeanVector.get(i);
			new AccessDatabaseTables().insertDataAtImport(ctx, tempBean, 7,0);
		}
	}
	
	private void addTransferBeanToDB(){
		TransferBean tempBean = new TransferBean();
		for(int i=0;i<transferBeanVector.size();i++){
			updateProgressBarTextView(ctx);
			tempBean = transferBeanVector.get(i);
			new AccessDatabaseTables().insertDataAtImport(ctx, tempBean,4,0);
		}
	}
	
	private void addUserBeanToDB(){
		UserRegisterBean tempBean = new UserRegisterBean();
		for(int i=0;i<userRegisterBeanVector.size();i++){
			updateProgressBarTextView(ctx);
			tempBean =userRegisterBeanVector.get(i);
			new AccessDatabaseTables().insertDataAtImport(ctx, tempBean,10, 0);
		}
	}
	
	/**
	 * @return 1 for the same account, 2 when either token id is the default "0", 0 otherwise
	 */
	protected int getChangeTokenIdOrNot(String mainTokenId, String csvTokenId) {
		if (csvTokenId.equalsIgnoreCase("0")
				|| mainTokenId.equalsIgnoreCase("0")
				&& !mainTokenId.equals(csvTokenId))
			return 2;
		else if (!csvTokenId.equals(mainTokenId))
			return 0;
		else
			return 1;
	}
	
	/**
	 * Returns the position of the first user with a non-null email, or 0 when none has one. With
	 * an empty list, the caller's get(0) throws.
	 */
	public int getChangedTokenID(){
		UserRegisterHandler registerHandler = UserRegisterHandler.getUserRegisterHandler(ctx);
		Vector<UserRegisterBean> temp = registerHandler.getAllUserBean();
		int index = 0;
		for(int i=0;i<temp.size();i++){
			UserRegisterBean tempBean = temp.get(i);
			if(tempBean!=null && tempBean.getEmailAddress()!=null){
				index =i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Any text other than "true", ignoring case, gives false, so "yes" or "1" count as false.
	 */
	public boolean getBooleanStringInBoolean(String bool){
		if(bool.equalsIgnoreCase("true")){
			return true;
		}else
			return false;
	}
	
	public void setImportFileName(String fileName){
		importFileName = fileName;
	}
	
	public String getImportFileName(){
		return importFileName;
	}
	
	/**
	 * Unknown text falls back to 0, the same value as "Expense".
	 */
	private int getTransactionType(String transactionType) {
		int i=0;
		if (transactionType.equalsIgnoreCase("Income")) {
			i=1;		
		}else if (transactionType.equalsIgnoreCase("Expense")) {
			i=0;
		}
		return i;
	}
	
	/**
	 * The dialog is built once per instance and reused. It is not shown while the activity is
	 * finishing, but it is made non-cancelable in every case.
	 */
	public void showDialog(String text){
		if(progressDialog == null)
			progressDialog = new CustomProgressDialog(ctx, text, R.color.grey);
		if(progressDialog != null && !progressDialog.isShowing() && !ctx.isFinishing())
			progressDialog.show();
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * This only cancels the dialog; it does not reset the counters or the progress text.
	 */
	public void cancelDialog(){
		if(progressDialog != null && !ctx.isFinishing())
			progressDialog.cancel();
	}

	@Override
	public void onBitmapLoaded(View imgView, Bitmap b) {
		// The tag "img@1@T9" splits into type 1 and key T9. A tag with fewer than three parts is
		// ignored. The key is a transaction id or, for categories, the main category name.
		if (b != null && imgView != null && imgView.getTag() != null) {
			String[] split = imgView.getTag().toString().split("@");
			if (split != null && split.length > 2)
				new AccessDatabaseTables().updateBitmapInDb(b, split[2], ctx, Integer.parseInt(split[1]));
		}
	}
	
	/**
	 * Type 1 scans four folders, type 2 scans only FILE_PATH6, and any other type adds nothing.
	 * csvFiles and allFiles are appended to, not cleared, so a second call on the same instance
	 * lists earlier files again. Names come back sorted newest first by last-modified time, in
	 * step with csvFilesPath.
	 */
	public String[] updateList(int type) {
		try {
			csvFilesPath.clear();
			if (type == 1) {
				File home = new File(FILE_PATH);
				// listFiles returns null for an unreadable folder. The resulting exception is
				// caught below, and files added before it are still listed.
				if (home.isDirectory() && home.listFiles(new CSVFilter()).length > 0) {
					for (File file : home.listFiles(new CSVFilter())) { 
						allFiles.add(file);
					}
				} 
				File home2 = new File(FILE_PATH2);
				if (home2.isDirectory() && home2.listFiles(new CSVFilter()).length > 0) {
					for (File file : home2.listFiles(new CSVFilter())) { 
						allFiles.add(file);
					}
				}
				File home3 = new File(FILE_PATH3);
				if (home3.isDirectory() && home3.listFiles(new CSVFilter()).length > 0) {
					for (File file : home3.listFiles(new CSVFilter())) { 
						allFiles.add(file);
					}
				}
				File home4 = new File(FILE_PATH4);
				if (home4.isDirectory() && home4.listFiles(new CSVFilter()).length > 0) {
					for (File file : home4.listFiles(new CSVFilter())) { 
						allFiles.add(file);
					}
				}
			} else if (type == 2) {
				File home = new File(FILE_PATH6);
				if (home.isDirectory() && home.listFiles(new CSVFilter()).length > 0) {
					for (File file : home.listFiles(new CSVFilter())) { 
						allFiles.add(file);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(allFiles!=null){
			   File[] allFilesArray = new File[allFiles.size()];   
			   allFilesArray = allFiles.toArray(allFilesArray);
			   if(allFilesArray!=null){
			        Arrays.sort(allFilesArray, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
					for (File file : allFilesArray) {
						csvFiles.add(file.getName());
						csvFilesPath.add(file.getParent());
					}
			   }
		}
		String[] csvfileNames = new String[csvFiles.size()]; // now from string list to string array
		csvfileNames = csvFiles.toArray(csvfileNames);
		return csvfileNames;
	}
	
	/**
	 * Kept between calls, so a folder that was emptied still contributes the files it held at an
	 * earlier call on the same instance.
	 */
	private File[] file1,file2,file3,file5;
	private ArrayList<String> reportFiles = new ArrayList<String>();
	/**
	 * This function gets all the names of xls,pdf files present in respective folders and return them to be displayed
	 * in List View.
	 */
    public String[] updateListOfReports() {
    	File home = new File(FILE_PATH5);
		File home2 = new File(FILE_PATH2);
		File home3 = new File(FILE_PATH);
        try {
        	csvFilesPath.clear();
            if ( home.isDirectory() && home.listFiles(new xlsFilter()).length > 0 ) {
			file1 = home.listFiles(new xlsFilter());
		}
		if ( home2.isDirectory() && home2.listFiles(new xlsFilter()).length > 0 ) {
			file2 = home2.listFiles(new xlsFilter());
		}
		if ( home3.isDirectory() && home3.listFiles(new xlsFilter()).length > 0 ) { 
			file3 = home3.listFiles(new xlsFilter());	
		}
		if ( home3.isDirectory() && home3.listFiles(new pdfFilter()).length > 0 ) {
			file5 = home3.listFiles(new pdfFilter()); 
		}
        } catch (Exception e) {
        	e.printStackTrace();
        }
        // ArrayUtils.addAll accepts null arrays, so mergedDir is null only when every source was
        // null, and then an empty array is returned. reportFiles is appended to, never cleared.
        File []mergedDir1 = (File[]) org.apache.commons.lang.ArrayUtils.addAll(file1, file2);
        File []mergedDir2 = (File[]) org.apache.commons.lang.ArrayUtils.addAll(file3, file5);
        File []mergedDir = (File[]) org.apache.commons.lang.ArrayUtils.addAll(mergedDir1, mergedDir2);
        if(mergedDir!=null){
        Arrays.sort(mergedDir, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
        
        for (File file : mergedDir) {
        	reportFiles.add(file.getName());
			csvFilesPath.add(file.getParent());
		}
        }
		String[] viewReportNames = new String[reportFiles.size()]; // now from string list to string array
		viewReportNames = reportFiles.toArray(viewReportNames);
		return viewReportNames;
	}
    
    /**
     * Function to open XLS and pdf file
     */
    public void openXls(String fileName) {
		File file = new File(FILE_PATH + "/"+ fileName);
		File file3 = new File(FILE_PATH2 + "/"+ fileName);
		File file4 = new File(FILE_PATH5 + "/"+ fileName);
		String msg="";
		String fileType="";
		int len = fileName.length();
		if(fileName.substring(len - 4, len).equalsIgnoreCase(".pdf")){
			msg=ctx.getString(R.string.No_Application_Available_to_View_pdf);
			fileType="application/pdf";
		}
		else{
			msg=ctx.getString(R.string.No_Application_Available_to_View_Excel_Sheet);
			fileType="application/vnd.ms-excel";
		}
		if (file.exists()) {
			Uri path = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(path, fileType);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try {
				ctx.startActivity(intent);
			} catch (ActivityNotFoundException e) {
                ExceptionToastHandler.printToast_ForValidation(ctx, msg);
				
			}
		} 
		if (file3.exists()) {
			Uri path = Uri.fromFile(file3);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(path, fileType);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try {
				ctx.startActivity(intent);
			} catch (ActivityNotFoundException e) {
                ExceptionToastHandler.printToast_ForValidation(ctx, msg);
				
			}
		} 
		if (file4.exists()) {
			Uri path = Uri.fromFile(file4);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(path, fileType);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try {
				ctx.startActivity(intent);
			} catch (ActivityNotFoundException e) {
                ExceptionToastHandler.printToast_ForValidation(ctx, msg);
				
			}
		}
	}
    /**
     * Trimmed, case-insensitive, exact comparison; the first match wins and -1 means no match.
     */
    public static int getColumnIndex(String[] columnArray, String columnName) {
		if (columnArray != null) {
			for (int iteration = 0; iteration < columnArray.length; iteration++) {
				if (columnArray[iteration].trim().equalsIgnoreCase(
						columnName.trim())) {
					return iteration;
				}
			}
		}
		return -1;
	}
    
 /**
  * Uses a case-sensitive substring test, so the header "Cost ($)" matches "Cost".
  */
 public int getColumnIndexforCost(String[] columnArray, String columnName) {
		
		if (columnArray != null) {
			for (int iteration = 0; iteration < columnArray.length; iteration++) {
				if (columnArray[iteration].trim().contains(
						columnName.trim())) {
					return iteration;
				}
			}
		}
		return -1;
	}
 
 /**
  * Deletes only the first file in allFiles with this exact name, and ignores the result of delete.
  * allFiles must have been filled by updateList beforehand.
  */
 public void searchFileWithName(String fileName) {
	 for (int i = 0; i < allFiles.size(); i++) {
		if(allFiles.get(i).getName().equals(fileName)){
			allFiles.get(i).delete();
			break;
		}
	}
 }
 
 /**
  * Must run before the row loop, while strLine still holds the header. Cost uses the substring
  * match; every other column needs an exact name.
  */
 private void initializeAllIndexes(){
	 String[] columnNam = columnNames.split(",");
     dateIndex = getColumnIndex(strLine.split(","), columnNam[0]);
	 categoryIndex = getColumnIndex(strLine.split(","), columnNam[1]);
	 descriptionIndex = getColumnIndex(strLine.split(","), columnNam[2]);
	 costIndex = getColumnIndexforCost(strLine.split(","), columnNam[3]);
	 paymentModeIndex = getColumnIndex(strLine.split(","), columnNam[4]);
	 transactionTypeIndex = getColumnIndex(strLine.split(","), columnNam[5]);
	 hideStatusCategoryIndex = getColumnIndex(strLine.split(","), columnNam[6]);
	 hideStatusPaymentModeIndex = getColumnIndex(strLine.split(","), columnNam[7]);
	 dateFormatIndex = getColumnIndex(strLine.split(","), columnNam[8]);
 }
 
 /**
  * Works like the token rewriting in importAllTransactions, for a single transfer account field.
  */
 private String getUserTokenIDWhenUserRegistered(String data, String mainTokenId) {
		UserRegisterHandler registerHandler = UserRegisterHandler.getUserRegisterHandler(ctx);
		int index = getChangedTokenID();
		if(data.equals("0_GUEST")){
			return registerHandler.getAllUserBean().get(index).getTokenId();
		}else
			return mainTokenId+"_"+data.split("_")[1];
	}
 
 /**
  * Returns {added flag, main, sub, class}. An existing main category with an empty or matching
  * subcategory gives "0", and sets the hide status now when asked. A known subcategory under a
  * different main category is moved to that owner: main "Misc" with sub "Snacks" owned by "Food"
  * becomes "Food"/"Snacks". Otherwise the names are kept with the class from column 39. Slot 3
  * stays null on "0" results.
  */
 public String[] checkForCatgoryDuplicacyAndMerging(String mainCategory,String subCategoryName,String[] data,int hideStatus,boolean setHideStatus){
	 	String isAddedOrNot = "";
	 	String[] resultData = new String[4];
		if(refrenceWrapper.checkExistense(categoriesNameList, mainCategory)){
			if(subCategoryName.length()==0){
				if(setHideStatus){
				CategoryBean categoryB = CategoryHandler.getCategoryHandler(ctx).getBean(mainCategory);
				categoryB.setHideStatus(hideStatus);
				 new AccessDatabaseTables().editingCategory(mainCategory, "", categoryB, ctx, false,false);
				}
				isAddedOrNot = "0";
			}else if(refrenceWrapper.checkExistense(subCategiesNameList, subCategoryName) 
					&& mainCategory.trim().equalsIgnoreCase(refrenceWrapper.getCategoryKeyByValue(subCategoryName))){
				if(setHideStatus){
				CategoryBean categoryB = CategoryHandler.getCategoryHandler(ctx).getBean(mainCategory);
				categoryB.setHideStatus(hideStatus);
				new AccessDatabaseTables().editingCategory(mainCategory, "", categoryB, ctx, false,false);
				}
				isAddedOrNot = "0";
			} else if(refrenceWrapper.checkExistense(subCategiesNameList, subCategoryName) 
					&& !mainCategory.trim().equalsIgnoreCase(refrenceWrapper.getCategoryKeyByValue(subCategoryName))){
				mainCategory = refrenceWrapper.getCategoryKeyByValue(subCategoryName);
				subCategoryName = data[7].trim();
				resultData[3] = getChangedCategoryClass(mainCategory,data);
				isAddedOrNot = "1";
			}else{
				mainCategory = data[6].trim();
				subCategoryName = data[7].trim();
				resultData[3] = data[39].trim();
				isAddedOrNot = "1";
			}
		}else if(refrenceWrapper.checkExistense(subCategiesNameList, mainCategory)){
			if(subCategoryName.length()==0){
				mainCategory = refrenceWrapper.getCategoryKeyByValue(mainCategory);
				subCategoryName = "";
				resultData[3] = getChangedCategoryClass(mainCategory, data);
				isAddedOrNot = "1";
			}else{
				mainCategory = refrenceWrapper.getCategoryKeyByValue(mainCategory);
				subCategoryName = data[7].trim();
				resultData[3] = getChangedCategoryClass(mainCategory,data);
				isAddedOrNot = "1";
			}
		}else {
			if(subCategoryName.length()==0){
				resultData[3] = data[39].trim();
				isAddedOrNot = "1";
			}else if(!refrenceWrapper.checkExistense(subCategiesNameList, subCategoryName)){
				resultData[3] = data[39].trim();
				isAddedOrNot = "1";
			}else if(refrenceWrapper.checkExistense(subCategiesNameList, subCategoryName)){
				mainCategory = refrenceWrapper.getCategoryKeyByValue(subCategoryName);
				subCategoryName = data[7].trim();
				resultData[3] = getChangedCategoryClass(mainCategory, data);
				isAddedOrNot = "1";
			}
		}
		resultData[0] = isAddedOrNot;
		resultData[1] = mainCategory;
		resultData[2] = subCategoryName;
		return resultData;
	}
 
 /**
  * Returns the existing category's class as text, or an empty string when no bean is found, which
  * parseInt in createCategoryBean rejects. The comparison with column 39 only swaps in an equal
  * value, so the result is always the existing class.
  */
 private String getChangedCategoryClass(String mainCategory,String[] data) {
	String catClass = "";
	CategoryBean categoryB = CategoryHandler.getCategoryHandler(ctx).getBean(mainCategory);
	if(categoryB!=null){
		catClass = categoryB.getCategoryClass()+"";
	}
	if(catClass.trim().equals(data[39].trim())){
		catClass = data[39].trim();
	}
	return catClass;
}
 
 /**
  * A name with no default match gets the last default entry's icon. An empty default list throws.
  */
 private Bitmap getDefaultCategoryIcon(String mainCategory) {
	 int index = defaultCategoryBeanVector.size()-1;
	 for(int i=0;i<defaultCategoryBeanVector.size();i++){
		 if(defaultCategoryBeanVector.get(i).getCategory().equalsIgnoreCase(mainCategory)){
			 index = i;
			 break;
		 }
	 }
	return defaultCategoryBeanVector.get(index).getIcon();
}
 
 /**
  * Window flags must be changed on the UI thread, so the change is posted there from the import
  * thread.
  */
 public void keepScreenOn(){
		ctx.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ctx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}
 
 /**
  * The increment runs inside the posted task, so the first text shown reads 0/N. Each later post
  * shows the count before its own increment.
  */
 public void updateProgressBarTextView(final FragmentActivity ctx){
		ctx.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progressTextView.setText("Importing Data \n"+countForCSVImport++ +"/"+sizeOfAllVectorNewImport);
			}
		});
	}
 
}
