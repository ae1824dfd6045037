/*
 * Imports backup CSV files into the app database, and lists and opens backup and report files
 * found in fixed folders on external storage. An import starts with importingData or
 * importingDataDemToDemPro. Each resets the shared static counters, shows a progress dialog and
 * then works on a new thread: it opens the file named by the static importFileName, reads the
 * heading line and hands it to addingDataToBean. addingDataToBean picks a column layout and parses
 * every row into per-type vectors. addingBeanToDatabase then tests the saved heading the same way
 * and writes those vectors, through SyncHandler for older layouts and through AccessDatabaseTables
 * for the 3.0 layout. setImportFileName must run before an import, and updateList must run before
 * it if the source file is to be deleted, because searchFileWithName only looks in the list
 * updateList builds.
 */
package com.velsario.import_export_data;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbenix.RefrenceWrapper;
import com.obbenix.SettingScreen;
import com.obbenix.constants.ScreenConstants;
import com.obbenix.customviews.CorruptedCsvDialog;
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
import com.obbenix.upgradefromdemfree.model.Reminder;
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
 * Implements OnBitmapSetListener so that each BitmapCacher started while building beans reports
 * back to onBitmapLoaded, which stores the downloaded picture in the database.
 */
public class ImportProData implements OnBitmapSetListener {
	private FragmentActivity ctx;
	/**
	 * Backup folders on external storage. FILE_PATH, FILE_PATH2, FILE_PATH3 and FILE_PATH4 are the
	 * same folders as allPaths. FILE_PATH8 is only read by importingDataDemToDemPro and by
	 * updateList with type 2.
	 */
	private static final String FILE_PATH= Environment.getExternalStorageDirectory().toString() + "/DEM_PRO_DATA_NEW/ExportData";
	private static final String FILE_PATH2= Environment.getExternalStorageDirectory().toString() + "/DEM_PRO_AUTOBACKUP";
	private static final String FILE_PATH3= Environment.getExternalStorageDirectory().toString();
	private static final String FILE_PATH8=Environment.getExternalStorageDirectory().toString() +"/DEM_TO_DEMPRO";
	private static final String FILE_PATH4= Environment.getExternalStorageDirectory().toString() + "/DEM_PRO_DATA";
	private CustomProgressDialog progressDialog;
	private CorruptedCsvDialog filedialog;
	private DateFormat df;
	private ImportData import_data;
	private CategoryBean categoryBean;
	private BudgetBean budgetBean;
	private AddTransactionBean transactionBean;
	private UserRegisterBean userRegisterBean;
	private PaymentModeBean paymentModeBean;
	private ReminderBean reminderBean;
	private TransferBean transferBean;
	/**
	 * Static, so it is shared by every instance. updateList clears it and adds the parent folder
	 * of each listed file in the order the names are returned. updateListOfReports appends to it
	 * without clearing.
	 */
	public static ArrayList<String> csvFilesPath=new ArrayList<String>();
	/**
	 * importingData tries these folders in this order and opens the file from the first one that
	 * works. addingBeanToDatabase walks the same order to find the file for the corrupted-file
	 * dialog. If the same name exists in more than one folder, the earlier folder wins.
	 */
	String[] allPaths = {
			Environment.getExternalStorageDirectory().toString() + "/DEM_PRO_DATA_NEW/ExportData",
			Environment.getExternalStorageDirectory().toString() + "/DEM_PRO_AUTOBACKUP",
			Environment.getExternalStorageDirectory().toString(), 
			Environment.getExternalStorageDirectory().toString() + "/DEM_PRO_DATA",
	};
	
	/**
	 * Static flag that importAllDatafromOldPro and importAllData set when a row is too long or
	 * parsing throws. addingBeanToDatabase reads it first, lets it override every heading match,
	 * and resets it to false.
	 */
	private static boolean CsvFileCurrupted = false;
	/**
	 * Static, so a name set through one instance is seen by every instance. Both import threads
	 * and searchFileWithName read it.
	 */
	private static String	 importFileName;
	/**
	 * Exact heading of the 1.0 layout. addingDataToBean and addingBeanToDatabase compare it
	 * case-insensitively against the whole first line, so a file with an extra space or column
	 * falls through to the column-count checks.
	 */
	private static final String proonepointzeroHeadings = "SNo,Date,Date Format,Category,Description,Cost,Payment Mode,Transaction Type,Image";
	/**
	 * Heading of the 19-column layout. Files are recognised by their column count of 19, not by
	 * comparing this text.
	 */
	private static final String proonepointsevenHeadings ="SNo,RecordType,DateFormat,Date,Time,Category,PaymentMode,Description,Image,Price($),TransactionType,TimeStamp,Heading,RecurringType,RecurringReminder,AlertAt,AlertPeriod,AlertReminder,Notification";
	/**
	 * Full heading of the 23-column layout. initializeAllIndexesForOldPro_twopointone reads the
	 * budget date columns only when the heading equals this text exactly.
	 */
	private static final String protwopointoneHeadings = "SNo,RecordType,DateFormat,Date,Time,Category,PaymentMode,Description,Image,Price($),TransactionType,TimeStamp,Heading,RecurringType,RecurringReminder,AlertAt,AlertPeriod,AlertReminder,Notification,HideStatusCategory,HideStatusPaymentMode,BudgetFromDate,BudgetToDate";
	/**
	 * Column that holds the income or expense subtype of a Pending row and the transaction type of
	 * a reminder. It stays at the int default of 0 for the 1.0 layout, and the checks against it
	 * use "> 0", so they are skipped there.
	 */
	private int pendingSubtypeIndex;
	/**
	 * Heading of the 3.0 layout, with 40 columns. It is matched only as an exact case-insensitive
	 * string, and then every row is read by fixed positions.
	 */
	private static final String ThreePointZeroHeadings = "type,token_id,transaction_type,transaction_id,pic,user_token_id,category,sub_category,amount,updation_date,server_updation_date,date,location,description,paymentMode,with_person,shown_on_homescreen,warranty,transaction_reference_id,reminder_heading,reminder_when_to_alert,reminder_time_period,reminder_sub_alarm,reminder_recurring_type,reminder_alarm,reminder_alert,fromaccount,toaccount,income_transaction_id,expense_transaction_id,email_id,address,password,hide_status,user_dob,user_name,fromdate,todate,transaction_inserted_from,class";
	
	//column positions of the 3.0 export format
	private static final int type = 0;
	private static final int token_id = 1;
	private static final int transaction_type = 2;
	private static final int transaction_id = 3;
	private static final int pic = 4;
	private static final int user_token_id = 5;
	private static final int categoryInd = 6;
	private static final int sub_category = 7;
	private static final int amount = 8;
	private static final int updation_date = 9;
	private static final int server_updation_date = 10;
	private static final int dateInd = 11;
	private static final int location = 12;
	private static final int description = 13;
	private static final int paymentModeInd = 14;
	private static final int with_person = 15;
	private static final int shown_on_homescreen = 16;
	private static final int warranty = 17;
	private static final int transactionreference_id = 18;
	private static final int reminder_heading = 19;
	private static final int reminder_when_to_alert = 20;
	private static final int reminder_time_period = 21;
	private static final int reminder_sub_alarm = 22;
	private static final int reminder_recurring_type = 23;
	private static final int reminder_alarm = 24;
	private static final int reminder_alert = 25;
	private static final int fromaccount = 26;
	private static final int toaccount = 27;
	private static final int income_transaction_id = 28;
	private static final int expense_transaction_id = 29;
	private static final int email_id = 30;
	private static final int address = 31;
	private static final int password = 32;
	private static final int hide_status = 33;
	private static final int user_dob = 34;
	private static final int user_name = 35;
	private static final int fromdate = 36;
	private static final int todate = 37;
	private static final int transaction_inserted_from = 38;
	private static final int classIndex = 39;
	
	/**
	 * The reader is shared between the thread body and the parsing methods. The thread has already
	 * consumed the heading line, so the parsing loops start at the first data row.
	 */
	private DataInputStream in;
    private BufferedReader br;
    private Transaction transaction;
    private PaymentMode paymentMode;
	private Category category;
	/**
	 * Rebuilt for every reminder row by createReminderBeanforOldProCSV and then added to
	 * reminderVector.
	 */
	private Reminder reminder = new Reminder();
	/**
	 * Header names looked up by initializeAllIndexes, chosen by their position in this list: 0 is
	 * Date, 3 is Cost, 8 is Date Format.
	 */
	private static String columnNames = "Date,Category,Description,Cost,Payment Mode,Transaction Type,HideStatusCategory,HideStatusPayment, Date Format, Timestamp";
	/**
	 * Holds the line being parsed. The read loops overwrite it with each row and leave it null
	 * when the file ends, so the heading has to survive in tempStrLine.
	 */
	private String strLine = "";
	/**
	 * A value of -1 marks a column that is absent from the current layout. The ">= 0" guards in
	 * the parsing loops and bean builders depend on that.
	 */
	private int dateIndex = -1;
	private int descriptionIndex = -1;
	private int costIndex = -1;
	private int categoryIndex = -1;
	private int paymentModeIndex = -1;
	private int transactionTypeIndex = -1;
	private int hideStatusCategoryIndex = -1;
	private int hideStatusPaymentModeIndex = -1;
	private int dateFormatIndex = -1;
	private int headingIndex = -1;
	private int timeIndex = -1;
	private int imageIndex = -1;
	private int recuringTypeIndex = -1;
	private int TimePeriodIndex = -1;
	private int alertOnIndex = -1;
	private int budgetFromDateIndex = -1;
	private int budgetToDateIndex = -1;
	/**
	 * Holds a column index, like the fields around it. It points at the sub-alarm flag column of a
	 * reminder row.
	 */
	private int hasSubAlarm = -1;
	private int reminderWhenToAlertIndex = -1;
	private int reminderAlarmInvokedIndex = -1;
	/**
	 * Copy of the heading line. addingBeanToDatabase uses it to choose the write path after
	 * strLine has been used up by the read loop.
	 */
	private String tempStrLine = "";
	//set while parsing an older-format file; the source file is deleted only after its data is written
	private boolean deleteSourceAfterImport = false;
	RefrenceWrapper refrenceWrapper;
	/**
	 * Scratch holder that several get*IDVector methods assign and return. Each TID list below
	 * therefore ends up holding whatever vector its own call returned.
	 */
	private Vector<String> transacIDList = new Vector<String>();
	/**
	 * Ids and names already present in the database, loaded by importAllData. The importAll*
	 * methods check each row against these to skip duplicates.
	 */
	private Vector<String>expenseTIDList=new Vector<String>();
	private Vector<String>budgetTIDList=new Vector<String>();
	private Vector<String>categoriesNameList=new Vector<String>();
	private Vector<String>subCategiesNameList=new Vector<String>();
	private Vector<String>paymentModeTIDList=new Vector<String>();
	private Vector<String> reminderTIDList=new Vector<String>();
	private Vector<String>transferTIDList=new Vector<String>();
	private Vector<String>userTIDList=new Vector<String>();
	/**
	 * Beans parsed from a 3.0 file. importAllData resets them, and the add*BeanToDB methods write
	 * them in a fixed order.
	 */
	private Vector<AddTransactionBean> transactionBeanVector=new Vector<AddTransactionBean>();
	private Vector<CategoryBean> categoryBeanVector=new Vector<CategoryBean>(); 
	private Vector<CategoryBean> defaultCategoryBeanVector=new Vector<CategoryBean>(); 
	private Vector<ReminderBean> reminderBeanVector=new Vector<ReminderBean>(); 
	private Vector<BudgetBean> budgetBeanVector=new Vector<BudgetBean>();
	private Vector<PaymentModeBean> paymentModeBeanVector=new Vector<PaymentModeBean>();
	private Vector<TransferBean> transferBeanVector=new Vector<TransferBean>();
	private Vector<UserRegisterBean> userRegisterBeanVector=new Vector<UserRegisterBean>();
	/**
	 * Models parsed from older layouts. importAllDatafromOldPro resets them, and SyncHandler
	 * writes them.
	 */
	private Vector<Transaction> incomeVector=new Vector<Transaction>();
	private Vector<Transaction> expenseVector=new Vector<Transaction>();
	private Vector<PaymentMode> paymentModeVector=new Vector<PaymentMode>();
	private Vector<Category> categoryVector=new Vector<Category>();
	private Vector<Reminder> reminderVector=new Vector<Reminder>();
	/**
	 * Static progress counters shared with the dialog text. countForCSVImport is the numerator and
	 * sizeOfAllVectorNewImport the denominator shown by updateProgressBarTextView.
	 */
	public static int sizeOfAllBean=0;
	public static int sizeOfAllVectorNewImport=0;//this integer contains the size of all the vector in new import
	public static int countForCSVImport=0;//this static data member is used for showing the count 
	/**
	 * Static view that updateProgressBarTextView writes to from the UI thread. Both import methods
	 * assign it right after the dialog exists.
	 */
	public static TextView progressTextView;//this is the progress dialog textView
	public static int sizeOfCategoryVector=0;
	public static int sizeOfPaymentVector=0;
	public static int sizeOfIncomeVector=0;
	public static int sizeOfExpenseVector=0;
	public static int sizeOfReminderVector=0;
	public static int sizeOfBudgetVector=0;
    private ArrayList<String>csvFiles=new ArrayList<String>();
    private ArrayList<String>reportFiles=new ArrayList<String>();
    /**
     * The activity is used for resources, the UI thread, dialogs and database handlers. The
     * wrapper supplies helpers for checking existence, tokens and time.
     */
    public ImportProData(FragmentActivity ctx){
		this.ctx=ctx;
		refrenceWrapper=RefrenceWrapper.getRefrenceWrapper(ctx);
	}
	
	//report files found in the export folders
	private File[] file1,file2;
    /**
     * Files found by updateList. searchFileWithName deletes imported sources by looking them up
     * here.
     */
    private Vector<File>allFiles=new Vector<>();
    /**
     * Must be called on the UI thread, because it creates and shows the progress dialog before
     * starting the worker thread that does the reading and writing.
     */
    public  void   importingData(){
    	//setting all data members to ZERO
    	sizeOfAllBean=0;
    	sizeOfAllVectorNewImport=0;
    	countForCSVImport=0;
    	sizeOfCategoryVector=0;
    	sizeOfExpenseVector=0;
    	sizeOfIncomeVector=0;
    	sizeOfPaymentVector=0;
    	showDialog(ctx.getResources().getString(R.string.importing_csv));
    	// Looked up only after showDialog, because showDialog creates progressDialog the first
    	// time it is called.
    	progressTextView=(TextView)progressDialog.findViewById(R.id.textView1);
		Thread t=new Thread() {

			@Override
			public void run() {
				keepScreenOn();
				AppDb db=AppDb.getInstance(ctx);
				try {
					FileInputStream fstream=null;
					// Opens the file from the first folder that works. If none works, fstream
					// stays null; reading the first line then throws, and the outer catch shows
					// the import-error toast.
					for(int i=0; i<allPaths.length; i++) {
						try {
							fstream = new FileInputStream (allPaths[i]+"/"+importFileName);
							break;
						}catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					in =new DataInputStream(fstream);
					br= new BufferedReader(new InputStreamReader(in));
					// The first line is the heading. An empty file skips parsing, leaving
					// tempStrLine as "". "".split(",") has length 1, so addingBeanToDatabase
					// reaches its final else and reports a corrupted file.
					strLine = br.readLine();
					if (strLine != null) {
						tempStrLine = strLine;
						addingDataToBean(db);
					}
					// Runs even when addingDataToBean found no known layout. It re-checks the
					// heading and then either shows the corrupted-file message or writes the
					// parsed vectors.
					addingBeanToDatabase(db);
				}catch (Exception e) {
					cancelDialog();
					e.printStackTrace();
					String msg=ctx.getResources().getString(R.string.exception_in_import);
					ExceptionToastHandler.printToast_ForValidation(ctx, msg);
				}
			} 

		};
		t.start();
	}

   /**
    * Same flow as importingData, but the file is read only from FILE_PATH8 instead of trying
    * allPaths.
    */
   public  void   importingDataDemToDemPro(){
    	//setting all data members to ZERO
    	sizeOfAllBean=0;
    	sizeOfAllVectorNewImport=0;
    	countForCSVImport=0;
    	sizeOfCategoryVector=0;
    	sizeOfExpenseVector=0;
    	sizeOfIncomeVector=0;
    	sizeOfPaymentVector=0;
    	showDialog(ctx.getResources().getString(R.string.importing_csv));
    	progressTextView=(TextView)progressDialog.findViewById(R.id.textView1);
		Thread t=new Thread() {

			@Override
			public void run() {
				keepScreenOn();
				AppDb db=AppDb.getInstance(ctx);
				try {
					FileInputStream fstream=null;
					try {
				      // A failure to open is only logged here. The read that follows then throws,
				      // and the outer catch closes the dialog and shows the error toast.
				      fstream=new FileInputStream(FILE_PATH8+File.separator+importFileName);
					}catch (Exception e) {
						e.printStackTrace();
					}
					in =new DataInputStream(fstream);
					br= new BufferedReader(new InputStreamReader(in));
					strLine = br.readLine();
					if (strLine != null) {
						tempStrLine = strLine;
						addingDataToBean(db);
					}
					addingBeanToDatabase(db);
				}catch (Exception e) {
					e.printStackTrace();
					cancelDialog();
					String msg=ctx.getResources().getString(R.string.exception_in_import);
					ExceptionToastHandler.printToast_ForValidation(ctx, msg);
				}
			} 

		};
		t.start();
	}
    
    /**
     * Chooses column positions from the heading. The 1.0 and 3.0 formats are matched on the exact
     * heading text; the others are matched on column count (19, 20, 21, 23), so any heading with
     * the same count is treated as that format. The 3.0 format calls importAllData directly. The
     * other known formats set dataok and go through importAllDatafromOldPro.
     */
    protected void addingDataToBean(AppDb db) {
    	boolean dataok = false;
    	// The column count decides every layout except 1.0 and 3.0. A 19-column heading, for
    	// example, sets the 19-column indexes whatever its names are.
    	int len = strLine.split(",").length;
		if (strLine.equalsIgnoreCase(proonepointzeroHeadings)) {
			transactionTypeIndex = 7;
			dateFormatIndex = 2;
			dateIndex = 1;
			categoryIndex = 3;
			paymentModeIndex = 6;
			descriptionIndex = 4;
			imageIndex = 8;
			costIndex = 5;
			dataok = true;
		} else if (len == 19) {
			transactionTypeIndex = 1;
			dateFormatIndex = 2;
			dateIndex = 3;
			timeIndex = 4;
			categoryIndex = 5;
			paymentModeIndex = 6;
			descriptionIndex = 7;
			imageIndex = 8;
			costIndex = 9;
			headingIndex = 12;
			recuringTypeIndex = 13;
			reminderWhenToAlertIndex = 15;
			hasSubAlarm = 17;
			TimePeriodIndex = 16;
			alertOnIndex = 18;
			pendingSubtypeIndex = 10;
			dataok=true;
		}  else if (len == 21) {
			transactionTypeIndex = 1;
			dateFormatIndex = 2;
			dateIndex = 3;
			timeIndex = 4;
			categoryIndex = 5;
			paymentModeIndex = 6;
			descriptionIndex = 7;
			imageIndex = 8;
			costIndex = 9;
			pendingSubtypeIndex = 10;
			headingIndex = 12;
			recuringTypeIndex = 13;
			reminderWhenToAlertIndex = 15;
			TimePeriodIndex = 16;
			hasSubAlarm = 17;
			hideStatusCategoryIndex = 19;
			hideStatusPaymentModeIndex = 20;
			alertOnIndex = 18;
			dataok=true;
		}  else if (strLine.equalsIgnoreCase(ThreePointZeroHeadings)) {
			// The 3.0 path parses immediately and leaves dataok false, so importAllDatafromOldPro
			// is not also run on this file.
			importAllData(db);
		}
		else if (len == 23) {
			transactionTypeIndex = 1;
			dateFormatIndex = 2;
			dateIndex = 3;
			timeIndex = 4;
			categoryIndex = 5;
			paymentModeIndex = 6;
			descriptionIndex = 7;
			imageIndex = 8;
			costIndex = 9;
			headingIndex = 12;
			recuringTypeIndex = 13;
			reminderWhenToAlertIndex = 15;
			TimePeriodIndex = 16;
			alertOnIndex = 18;
			hideStatusCategoryIndex = 19;
			hideStatusPaymentModeIndex = 20;
			budgetFromDateIndex = 21;
			budgetToDateIndex = 22;
			pendingSubtypeIndex = 10;
			dataok=true;
		}
		else if(len == 20) {
			dateIndex = 1;
			timeIndex = 2;
			dateFormatIndex = 3;
			headingIndex = 4;
			categoryIndex = 5;
			paymentModeIndex = 6;
			reminderWhenToAlertIndex = 7;
			TimePeriodIndex = 8;
			hasSubAlarm = 9;
			costIndex = 10;
			descriptionIndex = 11;
			pendingSubtypeIndex = 12;
			recuringTypeIndex = 13;
			reminderAlarmInvokedIndex = 14;
			alertOnIndex = 16;
			imageIndex = 17;
			transactionTypeIndex = 19;
			dataok=true;
		}
		else {
			// Unknown heading. addingBeanToDatabase still runs afterwards and, for the same column
			// count, ends in its own corrupted-file branch.
			cancelDialog();
			String msg=ctx.getResources().getString(R.string.csv_file_is_corrupted);
			ExceptionToastHandler.printToast_ForValidation(ctx, msg);
		}
		if (dataok) {
			importAllDatafromOldPro(db);
		}
    }
    
    /**
     * Chooses how to write the parsed data from the saved heading, in the same order of checks as
     * addingDataToBean. The corrupted flag takes priority over every heading match. msg starts as
     * the generic import error and is what the catch blocks show.
     */
    protected void addingBeanToDatabase(AppDb db) {
    	String msg=ctx.getResources().getString(R.string.exception_in_import);
    	int str_arrlen=tempStrLine.split(",").length;
    	// The flag is reset first so the next import starts clean. The file is then located again
    	// to pass to CorruptedCsvDialog.
    	if (CsvFileCurrupted) {
			CsvFileCurrupted=false;
			cancelDialog();
			File file = new File("");
			// Only the allPaths folders are searched here. If no candidate exists, file ends as
			// the last path tried, and the not-found toast is shown.
			for(int i=0; i<allPaths.length; i++) {
				try {
					file = new File(allPaths[i]+"/"+importFileName);
					if (file.exists()) break;
				}catch (Exception ex) {
					//some error occur in retrieving file
				}
			}
			if (file.exists()){
				final File cfile=file;
	    		// The dialog is built and shown on the UI thread, since this method runs on the
	    		// import thread.
	    		ctx.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						filedialog= new CorruptedCsvDialog(ctx, cfile);    				
	    				filedialog.show();
					}
				});
	
	    	}
			else {
				msg=ctx.getResources().getString(R.string.file_was_not_found);
				ExceptionToastHandler.printToast_ForValidation(ctx, msg);
			}
		}
		else if (ThreePointZeroHeadings.equalsIgnoreCase(tempStrLine)) {
			try {
				// The total is taken before any insert. Each insert bumps the progress text, so
				// the dialog counts from 0 up to this total.
				sizeOfAllVectorNewImport=categoryBeanVector.size()+paymentModeBeanVector.size()+
						transactionBeanVector.size()+budgetBeanVector.size()+reminderBeanVector.size()+
						transferBeanVector.size()+userRegisterBeanVector.size();
				addCategoryBeanToDB();
				addPaymentModeBeanToDB();
				addTransactionBeanToDB(db);
				addBudgetBeanToDB();
		 		addReminderBeanToDB(db);
				addTransferBeanToDB();
				addUserBeanToDB();
				// A total of zero also happens when every row was a duplicate or was skipped by
				// getChangeTokenIdOrNot as another account's data. It leads to the
				// account-mismatch message.
				if(sizeOfAllVectorNewImport > 0){
					msg=ctx.getResources().getString(R.string.data_imported_successfully);
					SettingScreen.justImportedAFile=true;
				}
				else{
					Log.d("heading mathched with old one ", "done");
					msg=ctx.getResources().getString(R.string.data_not_imported_because_ofaccountmismatch);
				}
				
				ExceptionToastHandler.printToast_ForValidation(ctx, msg);
				cancelDialog();
			} catch (Exception e) {
				cancelDialog();
				ExceptionToastHandler.printToast_ForValidation(ctx, msg);
				e.printStackTrace();
			}
		}
		else if (proonepointzeroHeadings.equalsIgnoreCase(tempStrLine)) {
			SyncHandler syncHandler=SyncHandler.getSyncHandlerWrapper(ctx);
			try {
				sizeOfCategoryVector=categoryVector.size();
				sizeOfPaymentVector=paymentModeVector.size();
				sizeOfExpenseVector=expenseVector.size();
				sizeOfIncomeVector=incomeVector.size();
				sizeOfReminderVector=reminderVector.size();
				sizeOfAllVectorNewImport=categoryVector.size()+paymentModeVector.size()+incomeVector.size()+expenseVector.size()+reminderBeanVector.size();
				
				syncHandler.insertIntoCategory(categoryVector, true);
                syncHandler.insertIntoPaymentMode(paymentModeVector, true);
				syncHandler.insertIntoExpense(expenseVector, true);
				syncHandler.insertIntoIncome(incomeVector, true);
				syncHandler.insertIntoReminder(reminderVector , true);
				TransactionTable transTable = (TransactionTable) db.getTableObject("Transactions");
				transTable.deleteDuplicateDataAfterImport(ctx);
				ReminderTable rtable=(ReminderTable)db.getTableObject("Reminder");
				rtable.deleteDuplicateDataAfterImport(ctx);
				// The source is deleted only after every insert above has returned without
				// throwing. importAllDatafromOldPro sets this flag only for a file that parsed
				// cleanly.
				if (deleteSourceAfterImport) {
					deleteSourceAfterImport=false;
					searchFileWithName(importFileName);
				}
				if(sizeOfAllVectorNewImport > 0) {
					msg=ctx.getResources().getString(R.string.data_imported_successfully);
					SettingScreen.justImportedAFile=true;
				}
				else{
					Log.d("heading mathched with 2.1 version ", "done");
					msg=ctx.getResources().getString(R.string.data_not_imported_because_ofaccountmismatch);
				}
				
				ExceptionToastHandler.printToast_ForValidation(ctx, msg);
				cancelDialog();
				
			} catch (Exception e) {
				cancelDialog();
				ExceptionToastHandler.printToast_ForValidation(ctx, msg);
				e.printStackTrace();
			}
		} 
		else if ((str_arrlen == 19) || (str_arrlen == 20) ||(str_arrlen == 21))
		{
			SyncHandler syncHandler=SyncHandler.getSyncHandlerWrapper(ctx);
			try {
				sizeOfCategoryVector=categoryVector.size();
				sizeOfPaymentVector=paymentModeVector.size();
				sizeOfExpenseVector=expenseVector.size();
				sizeOfIncomeVector=incomeVector.size();
				sizeOfReminderVector=reminderVector.size();
				sizeOfAllVectorNewImport=categoryVector.size()+paymentModeVector.size()+incomeVector.size()+expenseVector.size()+reminderVector.size();
				syncHandler.insertIntoCategory(categoryVector, true);
				syncHandler.insertIntoPaymentMode(paymentModeVector, true);
				syncHandler.insertIntoExpense(expenseVector, true);
				syncHandler.insertIntoIncome(incomeVector, true);
				syncHandler.insertIntoReminder(reminderVector , true);
				TransactionTable transTable = (TransactionTable) db.getTableObject("Transactions");
				transTable.deleteDuplicateDataAfterImport(ctx);
				ReminderTable rtable=(ReminderTable)db.getTableObject("Reminder");
				rtable.deleteDuplicateDataAfterImport(ctx);
				if (deleteSourceAfterImport) {
					deleteSourceAfterImport=false;
					searchFileWithName(importFileName);
				}
				if(sizeOfAllVectorNewImport > 0) {
					msg=ctx.getResources().getString(R.string.data_imported_successfully);
					SettingScreen.justImportedAFile=true;
				}
				else{
					Log.d("heading mathched with 2.1 version ", "done");
					msg=ctx.getResources().getString(R.string.data_not_imported_because_ofaccountmismatch);
				}
				
				ExceptionToastHandler.printToast_ForValidation(ctx, msg);
				cancelDialog();
				
			} catch (Exception e) {
				cancelDialog();
				ExceptionToastHandler.printToast_ForValidation(ctx, msg);
				e.printStackTrace();
			}
			
		}
		else if(str_arrlen == 23)
		{
			SyncHandler syncHandler=SyncHandler.getSyncHandlerWrapper(ctx);
			try {
				sizeOfCategoryVector=categoryVector.size();
				sizeOfPaymentVector=paymentModeVector.size();
				sizeOfExpenseVector=expenseVector.size();
				sizeOfIncomeVector=incomeVector.size();
				sizeOfReminderVector=reminderVector.size();
				sizeOfBudgetVector=budgetBeanVector.size();
				sizeOfAllVectorNewImport=categoryVector.size()+paymentModeVector.size()+incomeVector.size()+expenseVector.size()+budgetBeanVector.size()+reminderVector.size();
				syncHandler.insertIntoCategory(categoryVector, false);
				syncHandler.insertIntoPaymentMode(paymentModeVector, false);
				syncHandler.insertIntoExpense(expenseVector, false);
				syncHandler.insertIntoIncome(incomeVector, false);
				syncHandler.insertIntoReminder(reminderVector , false);
				syncHandler.insertIntoBudget(budgetBeanVector, false);
				TransactionTable transTable = (TransactionTable) db.getTableObject("Transactions");
				transTable.deleteDuplicateDataAfterImport(ctx);
				ReminderTable rtable=(ReminderTable)db.getTableObject("Reminder");
				rtable.deleteDuplicateDataAfterImport(ctx);
				if (deleteSourceAfterImport) {
					deleteSourceAfterImport=false;
					searchFileWithName(importFileName);
				}
				if(sizeOfAllVectorNewImport > 0) {
					msg=ctx.getResources().getString(R.string.data_imported_successfully);
					SettingScreen.justImportedAFile=true;
				}
				else{
					Log.d("heading mathched with 2.1 version ", "done");
					msg=ctx.getResources().getString(R.string.data_not_imported_because_ofaccountmismatch);
				}
				
				ExceptionToastHandler.printToast_ForValidation(ctx, msg);
				cancelDialog();
				
			} catch (Exception e) {
				
				cancelDialog();
				ExceptionToastHandler.printToast_ForValidation(ctx, msg);
				e.printStackTrace();
			}
		}
		else{
			cancelDialog();
			msg=ctx.getResources().getString(R.string.csv_file_is_corrupted);
			ExceptionToastHandler.printToast_ForValidation(ctx, msg);
		}
    }

    /**
     * Parses rows by comparing the record-type column with localized string resources, then
     * deletes the source right away through searchFileWithName. oldCSVDeleted reflects only the
     * last row, so a file whose final row is unrecognised is kept even if earlier rows parsed.
     */
    private void importOldCSVData(AppDb db){
    	try {
			incomeVector=new Vector<Transaction>();  
			expenseVector=new Vector<Transaction>();
			categoryVector=new Vector<Category>();
			paymentModeVector=new Vector<PaymentMode>();
			//this data member is used for the deletion of the file
			boolean oldCSVDeleted=false;
			while ((strLine = br.readLine()) != null) {
				//splitting the line into its columns
				String[] data = strLine.split(",");
				// The ">= 0" guard keeps layouts without a type column from indexing data[-1]. A
				// short row can still throw here, and the outer catch ends the whole loop.
				if(transactionTypeIndex >= 0 && data[transactionTypeIndex].trim().equalsIgnoreCase(ctx.getResources().getString(R.string.expense))){
					createTransactionBeanforOldCSV(data, false);
					oldCSVDeleted=true;
				}
				else if(transactionTypeIndex >= 0 &&  data[transactionTypeIndex].trim().equalsIgnoreCase(ctx.getResources().getString(R.string.income))){
					createTransactionBeanforOldCSV(data, true);
					oldCSVDeleted=true;
				}
				else if(transactionTypeIndex >= 0 &&  data[transactionTypeIndex].trim().equalsIgnoreCase(ctx.getResources().getString(R.string.category))){
					createCategoryBeanforOldCSV(data);
					oldCSVDeleted=true;
				}
				else if(transactionTypeIndex >= 0 &&  data[transactionTypeIndex].trim().equalsIgnoreCase(ctx.getResources().getString(R.string.paymentMode))){
					createPaymentModeBeanforOldCSV(data);
					oldCSVDeleted=true;
				}
				else{
					cancelDialog();
					oldCSVDeleted=false;
					String msg=ctx.getResources().getString(R.string.csv_file_is_corrupted);
					ExceptionToastHandler.printToast_ForValidation(ctx, msg);
				}
			}
			if(oldCSVDeleted)
			{
				searchFileWithName(importFileName);
			}
		} catch (Exception e) {
			
			cancelDialog();
			e.printStackTrace();
		}
    }
    
    /**
     * Parses rows of the 1.0, 19-, 20-, 21- and 23-column layouts into the old-format vectors.
     * Each row is routed by its record-type column. It sets the corrupted flag on a row that is
     * too long or a thrown exception, and otherwise marks the source for deletion after a
     * successful write.
     */
    private void  importAllDatafromOldPro(AppDb db) {
    	try {
			incomeVector=new Vector<Transaction>();  
			expenseVector=new Vector<Transaction>();
			categoryVector=new Vector<Category>();
			paymentModeVector=new Vector<PaymentMode>();
			reminderVector=new Vector<Reminder>();
			budgetBeanVector=new Vector<BudgetBean>();
			// Reset here and raised only at the end, so a failed parse never leaves an earlier
			// import's deletion request in place.
			deleteSourceAfterImport=false;
			//this data member is used for the deletion of the file
			boolean oldCSVDeleted=false;
			// String.split drops trailing empty fields. A 19-column row whose last three fields
			// are empty splits into 16 parts and passes, but a row with 20 parts under a 19-column
			// heading stops the parse.
			int corrlen = tempStrLine.split(",").length;
			while ((strLine = br.readLine()) != null) {
				//a row with more columns than the heading means the file is corrupted
				int len = strLine.split(",").length;
				if (corrlen < len) {
					CsvFileCurrupted |= true;
					break;
				}	
				String[] data = strLine.split(",");
				
				// The type names here are matched as fixed English words, unlike importOldCSVData,
				// which compares against string resources.
				if(transactionTypeIndex >= 0 && data[transactionTypeIndex].trim().equalsIgnoreCase("Expense")){
					createTransactionBeanforOldCSV(data, false);
					oldCSVDeleted=true;
				}
				else if(transactionTypeIndex >= 0 &&  data[transactionTypeIndex].trim().equalsIgnoreCase("Income")){
					createTransactionBeanforOldCSV(data, true);
					oldCSVDeleted=true;
				}
				else if (transactionTypeIndex >= 0 && data[transactionTypeIndex].trim().equalsIgnoreCase("Pending")) {
					if (pendingSubtypeIndex > 0 && data[pendingSubtypeIndex].trim().equalsIgnoreCase("Income")) {
						createTransactionBeanforOldCSV(data, true);
						oldCSVDeleted=true;
					}
					else if (pendingSubtypeIndex > 0) {
						createTransactionBeanforOldCSV(data, false);
						oldCSVDeleted=true;
					} 
				}
				else if(transactionTypeIndex >= 0 &&  data[transactionTypeIndex].trim().equalsIgnoreCase("category")){
					createCategoryBeanforOldCSV(data);
					oldCSVDeleted=true;
				}
				else if(transactionTypeIndex >= 0 &&  data[transactionTypeIndex].trim().equalsIgnoreCase("PaymentMode")){
					createPaymentModeBeanforOldCSV(data);
					oldCSVDeleted=true;
				}
				else if (transactionTypeIndex >= 0 && data[transactionTypeIndex].trim().equalsIgnoreCase("Reminder")) {
					createReminderBeanforOldProCSV(data);
					oldCSVDeleted=true;
				}
				else if (transactionTypeIndex >= 0 && data[transactionTypeIndex].trim().equalsIgnoreCase("Budget")) {
					createBudgetBeanforOldProCSV(data);
					oldCSVDeleted=true;
				}
				else{
					cancelDialog();
					oldCSVDeleted=false;
					String msg=ctx.getResources().getString(R.string.csv_file_is_corrupted);
					ExceptionToastHandler.printToast_ForValidation(ctx, msg);
				}
			}
			// Deletion is requested only when no corruption was found and the last row was
			// recognised.
			if(!CsvFileCurrupted){
			if(oldCSVDeleted)
			{
				deleteSourceAfterImport=true;
			}
			}
		} catch (Exception e) {
			
			cancelDialog();
			e.printStackTrace();
			// routes addingBeanToDatabase to the corrupted-file branch
			CsvFileCurrupted |= true;
		}
    }
    
    /**
     * Parses a 3.0 file. It first loads the ids and names already stored, so duplicates can be
     * skipped, then sends each row to an importer by the record-type code in column 0. Rows with
     * any other code are ignored. Any exception stops the loop and marks the file corrupted, so
     * addingBeanToDatabase writes none of the beans gathered so far.
     */
    private void importAllData(AppDb db) {
    	 transactionBeanVector=new Vector<AddTransactionBean>();
    	 budgetBeanVector=new Vector<BudgetBean>();
    	 categoryBeanVector=new Vector<CategoryBean>(); 
    	 paymentModeBeanVector=new Vector<PaymentModeBean>();
    	 reminderBeanVector=new Vector<ReminderBean>(); 
    	 transferBeanVector=new Vector<TransferBean>();
    	 userRegisterBeanVector=new Vector<UserRegisterBean>();
    	 expenseTIDList=getTransactionIDVector(db);
 		 budgetTIDList=getBudgetIDVector(db);
 		 categoriesNameList=getCategoryIDVector(db);
 		 subCategiesNameList=getSubCategoryIDVector(db);
 		 paymentModeTIDList=getPaymentModeIDVector(db);
 		 reminderTIDList=getReminderIDVector(db);
 		 transferTIDList=getTransferIDVector(db);
 		 userTIDList=getUsersTokenIDVector(db);
 		 // The calendar is fetched once and reused by createTransactionBean, which clears it for
 		 // each row.
 		 @SuppressWarnings("static-access")
 		Calendar cal=refrenceWrapper.getCalenderInstance();
 		 // Current account id. getChangeTokenIdOrNot compares each row's token column against it
 		 // to decide whether the row is imported and under which token.
 		 String mainTokenId=refrenceWrapper.getMainTokenId(ctx);
 		 try {
			while ((strLine = br.readLine()) != null) {
				String []data=strLine.split(",");
				//importing all the transactionData
				if(data[0].equalsIgnoreCase("11")){
					importAllTransactions(cal, mainTokenId, data);
				}
				//importing all the budget data
				else if (data[0].equalsIgnoreCase("5")){
					importAllBudgets(mainTokenId, data);
				}
				//importing all the category data
				else if (data[0].equalsIgnoreCase("6")){
					importAllCategories(mainTokenId, data);
				}
				//importing all the paymentMode data
				else if (data[0].equalsIgnoreCase("7")){
					importAllPaymentModes(mainTokenId, data);
				}
				//importing all the reminder data
				else if (data[0].equalsIgnoreCase("3"))	{
					importAllReminders(mainTokenId, data);
				}
				//importing all the transfer data
				else if (data[0].equalsIgnoreCase("4")) {
					importAllTransfers(mainTokenId, data);

				}
				//importing all the Userdata
				else if (data[0].equalsIgnoreCase("10")) {
					importAllUsers(mainTokenId, data);
				}
			}
		} catch (Exception e) {
			
			cancelDialog();
			e.printStackTrace();
			// routes addingBeanToDatabase to the corrupted-file branch
			CsvFileCurrupted |= true;
		}
    }
	/**
	 * Strips a "$" sign and surrounding spaces, then parses as a double: " $12.50 " becomes 12.5.
	 * Text that is not a number throws NumberFormatException, which the calling bean builder
	 * catches, dropping that row.
	 */
	private double getAmountInInteger(String amount) {
		double value;
		if (amount.contains("$")) {
			amount = amount.trim().replace("$", "");
		}
		amount = amount.trim();
		value = Double.parseDouble(amount);
		return value;
	}
	/**
	 * Same flow as importOldCSVData, but it matches English words and expects "Payment Mode" with
	 * a space. The source is deleted immediately after parsing when the last row was recognised.
	 */
	private void importOldCSVDataforpro(AppDb db){
    	try {
			incomeVector=new Vector<Transaction>();  
			expenseVector=new Vector<Transaction>();
			categoryVector=new Vector<Category>();
			paymentModeVector=new Vector<PaymentMode>();
			//this data member is used for the deletion of the file
			boolean oldCSVDeleted=false;
			while ((strLine = br.readLine()) != null) {
				//splitting the line into its columns
				String[] data = strLine.split(",");
				if(transactionTypeIndex >= 0 && data[transactionTypeIndex].trim().equalsIgnoreCase("Expense")){
					createTransactionBeanforOldCSV(data, false);

					oldCSVDeleted=true;
				}
				else if(transactionTypeIndex >= 0 &&  data[transactionTypeIndex].trim().equalsIgnoreCase("Income")){
					createTransactionBeanforOldCSV(data, true);
					oldCSVDeleted=true;
				}
				else if(transactionTypeIndex >= 0 &&  data[transactionTypeIndex].trim().equalsIgnoreCase("category")){
					createCategoryBeanforOldCSV(data);
					
					oldCSVDeleted=true;
				}
				else if(transactionTypeIndex >= 0 &&  data[transactionTypeIndex].trim().equalsIgnoreCase("Payment Mode")){
					createPaymentModeBeanforOldCSV(data);
					oldCSVDeleted=true;
				}
				else{
					cancelDialog();
					oldCSVDeleted=false;
					String msg=ctx.getResources().getString(R.string.csv_file_is_corrupted);
					ExceptionToastHandler.printToast_ForValidation(ctx, msg);
				}

			}

			if(oldCSVDeleted)
			{
				searchFileWithName(importFileName);
			}

		} catch (Exception e) {

			cancelDialog();
			e.printStackTrace();
		}
    }
    
    /**
     * Imports one transaction row. Token rule for result 2: a row account "0_GUEST" takes the
     * token of the user found by getChangedTokenID. Any other value keeps its part after the first
     * underscore under the current token, so main "abc" with "0_2" gives "abc_2". A value without
     * "_" throws, which importAllData treats as a corrupted file.
     */
    private void importAllTransactions(Calendar cal, String mainTokenId, String[] data) {
    	String tokenId;
    	String mainCategory;
    	String subCategoryName;
    	String transactionId;
    	boolean weatherDuplicateTransactionID;
    	int transactionType;
    	String[] categoryData;
		int changeTokenIdOrNot = getChangeTokenIdOrNot(mainTokenId, data[1].trim());
		if (changeTokenIdOrNot != 0)
		{
			if (changeTokenIdOrNot==2){
				UserRegisterHandler registerHandler=UserRegisterHandler.getUserRegisterHandler(ctx);
				int index=getChangedTokenID();
    			if (data[5].equals("0_GUEST"))
    				tokenId = registerHandler.getAllUserBean().get(index).getTokenId();
    					else
    						tokenId=mainTokenId+"_"+data[5].split("_")[1];
				}
			else {//in this case mainTokenId and csvTokenId are the same, changeTokenIdOrNot==1
			    	tokenId = data[5];
			    }
				mainCategory = data[6].trim();
				subCategoryName = data[7].trim();
				// Category names may be moved under an existing parent. Only the names are taken
				// from the result here; its new-or-existing flag matters only to
				// importAllCategories.
				categoryData = checkForCatgoryDuplicacyAndMerging(mainCategory, subCategoryName, data,0,false);
				mainCategory = categoryData[1];
				subCategoryName=categoryData[2];
				// Column 2 is the transaction type text. Only a match with the income string gives
				// 1; everything else gives 0.
				transactionType=getTransactionType(data[2].trim());
				transactionId = data[3];
				// Rows whose id (column 3) is already in the database are skipped. The list is not
				// extended as beans are built, so it reflects only what was stored before this
				// import.
				weatherDuplicateTransactionID= refrenceWrapper.checkExistense(expenseTIDList, transactionId);
				if (!weatherDuplicateTransactionID) 
				createTransactionBean(cal, data, transactionType, transactionId, tokenId, mainCategory, subCategoryName);
						}
				}
    
    /**
     * Same token and category handling as importAllTransactions. Duplicates are checked against
     * the stored budget ids.
     */
    private void importAllBudgets(String mainTokenId, String[] data) {
    	String transactionId;
    	String tokenId;
    	String mainCategory;
    	String subCategoryName;
    	boolean weatherDuplicateTransactionID;
    	String[] categoryData;
		int changeTokenIdOrNot = getChangeTokenIdOrNot(mainTokenId, data[1].trim());
		if (changeTokenIdOrNot != 0)
		{
			if (changeTokenIdOrNot==2){
				UserRegisterHandler registerHandler=UserRegisterHandler.getUserRegisterHandler(ctx);
				int index=getChangedTokenID();
    			if (data[5].equals("0_GUEST"))
    				tokenId = registerHandler.getAllUserBean().get(index).getTokenId();
    					else
    						tokenId=mainTokenId+"_"+data[5].split("_")[1];
				}
			else {//in this case mainTokenId and csvTokenId are the same, changeTokenIdOrNot==1
			    	tokenId = data[5];
			    }
				mainCategory = data[6].trim();
				subCategoryName = data[7].trim();
				categoryData = checkForCatgoryDuplicacyAndMerging(mainCategory, subCategoryName, data,0,false);
				mainCategory = categoryData[1];
				subCategoryName=categoryData[2];
				transactionId = data[3].trim();
				weatherDuplicateTransactionID= refrenceWrapper.checkExistense(budgetTIDList, transactionId);
				if (!weatherDuplicateTransactionID) 
				createBudgetBean(data, transactionId, tokenId, mainCategory, subCategoryName);
		}
    }
    
    /**
     * Category rows are filtered by getChangeTokenIdOrNot but keep no token. The hide status in
     * column 33 is passed along so an already existing category gets that status instead of a new
     * bean.
     */
    private void importAllCategories(String mainTokenId, String[] data) {
    	String mainCategory;
    	String subCategoryName;
    	String catClass;
    	String weatherDuplicateTransactionID;
    	int hideStatus;
    	int transactionType;
    	String[] categoryData;
		int changeTokenIdOrNot = getChangeTokenIdOrNot(mainTokenId, data[1].trim());
		if (changeTokenIdOrNot != 0)
		{
			transactionType=getTransactionType(data[0].trim());
			mainCategory = data[6].trim();
			subCategoryName = data[7].trim();
			hideStatus = Integer.parseInt(data[33].trim());
			categoryData = checkForCatgoryDuplicacyAndMerging(mainCategory, subCategoryName, data,hideStatus,true);
			weatherDuplicateTransactionID=categoryData[0];
			mainCategory = categoryData[1];
			subCategoryName=categoryData[2];
			catClass = categoryData[3];
			// "1" means the category or subcategory pair is not stored yet, so a bean is built.
			// "0" means it exists and only its hide status may have been updated.
			if (weatherDuplicateTransactionID.equalsIgnoreCase("1"))
				createCategoryBean(data, transactionType, mainCategory, subCategoryName, catClass);
	    }
    }
    
    /**
     * Same token and category handling as importAllTransactions. Duplicates are checked against
     * the stored reminder ids.
     */
    private void importAllReminders(String mainTokenId, String[] data) {
    	int transactionType;
    	String transactionId;
    	String tokenId;
    	String mainCategory;
    	String subCategoryName;
    	boolean weatherDuplicateTransactionID;
    	String[] categoryData;
    	UserRegisterHandler registerHandler;
    	int index;
		int changeTokenIdOrNot = getChangeTokenIdOrNot(mainTokenId, data[1].trim());
		if (changeTokenIdOrNot != 0)
		{
			if (changeTokenIdOrNot==2){
				registerHandler=UserRegisterHandler.getUserRegisterHandler(ctx);
    			index=getChangedTokenID();
				if (data[5].equals("0_GUEST"))
    				tokenId = registerHandler.getAllUserBean().get(index).getTokenId();
    					else
    						tokenId=mainTokenId+"_"+data[5].split("_")[1];
				}
			else {//in this case mainTokenId and csvTokenId are the same, changeTokenIdOrNot==1
			    	tokenId = data[5];
			    }
				mainCategory = data[6].trim();
				subCategoryName = data[7].trim();
				categoryData = checkForCatgoryDuplicacyAndMerging(mainCategory, subCategoryName, data,0,false);
				mainCategory = categoryData[1];
				subCategoryName=categoryData[2];
				// The record type (3) is also the table code its picture is stored under.
				transactionType=Integer.parseInt(data[0].trim());
				transactionId = data[3].trim();
				weatherDuplicateTransactionID= refrenceWrapper.checkExistense(reminderTIDList, transactionId);
				if (!weatherDuplicateTransactionID) 
				createReminderBean(data, transactionType, transactionId, tokenId, mainCategory, subCategoryName);
		}
    }
    
    /**
     * Payment modes are matched by name (column 14), not by id. A name that already exists only
     * has its hide status synced from column 33, and only when it differs, through
     * editingPaymentMode.
     */
    private void importAllPaymentModes(String mainTokenId, String[] data) {
    	String transactionId;
    	boolean weatherDuplicateTransactionID;
		int changeTokenIdOrNot = getChangeTokenIdOrNot(mainTokenId, data[1].trim());
		if (changeTokenIdOrNot != 0)
		{
			transactionId = data[3].trim();
			weatherDuplicateTransactionID= refrenceWrapper.checkExistense(paymentModeTIDList, data[14]);
			if (!weatherDuplicateTransactionID) 
			createPaymentModeBean(data, transactionId);
			else {
				PaymentModeBean tempPaymentMode=PaymentModeHandler.getPaymentModeHandler(ctx).getPaymentModeBean(data[14].trim());
				if (tempPaymentMode.getHideStatus() != Integer.parseInt(data[33].trim())) {
					tempPaymentMode.setHideSatus(Integer.parseInt(data[33].trim()));
					new AccessDatabaseTables().editingPaymentMode(tempPaymentMode,data[14].trim(), ctx, false); 
				}
			}
		}
    }
    
    /**
     * Transfers carry two accounts (columns 26 and 27). Each is mapped separately with the same
     * rule used for single-token rows when getChangeTokenIdOrNot returns 2.
     */
    private void importAllTransfers(String mainTokenId, String[] data) {
    	String transactionId;
    	String fromAccTokenId;
    	String toAccTokenId;
    	String mainCategory;
    	String subCategoryName;
    	boolean weatherDuplicateTransactionID;
    	String[] categoryData;
		int changeTokenIdOrNot = getChangeTokenIdOrNot(mainTokenId, data[1].trim());
		if (changeTokenIdOrNot != 0)
		{
				if (changeTokenIdOrNot==2)
				{
					fromAccTokenId=getUserTokenIDWhenUserRegistered(data[26],mainTokenId);
					toAccTokenId=getUserTokenIDWhenUserRegistered(data[27],mainTokenId);
				}
				else {
			    	fromAccTokenId = data[26];
			    	toAccTokenId = data[27];
			    }
				mainCategory = data[6].trim();
				subCategoryName = data[7].trim();
				categoryData = checkForCatgoryDuplicacyAndMerging(mainCategory, subCategoryName, data,0,false);
				mainCategory = categoryData[1];
				subCategoryName=categoryData[2];
				transactionId = data[3].trim();
				weatherDuplicateTransactionID= refrenceWrapper.checkExistense(transferTIDList, transactionId);
				if (!weatherDuplicateTransactionID) 
				createTransferBean(data, transactionId, fromAccTokenId, toAccTokenId, mainCategory, subCategoryName);
		}
    }
    
    /**
     * The mapped token is the user's identity here. A user whose token already exists, including a
     * hidden one, is skipped.
     */
    private void importAllUsers(String mainTokenId, String[] data) {
    	String tokenId;
    	boolean weatherDuplicateTransactionID;
    	UserRegisterHandler registerHandler;
    	int index;
    		int changeTokenIdOrNot = getChangeTokenIdOrNot(mainTokenId, data[1].trim());
			if (changeTokenIdOrNot != 0)
			{
				if (changeTokenIdOrNot==2){
					registerHandler=UserRegisterHandler.getUserRegisterHandler(ctx);
	    			index=getChangedTokenID();
					if (data[5].equals("0_GUEST"))
	    				tokenId = registerHandler.getAllUserBean().get(index).getTokenId();
	    					else
	    						tokenId=mainTokenId+"_"+data[5].split("_")[1];
					}
				else {//in this case mainTokenId and csvTokenId are the same, changeTokenIdOrNot==1
				    	tokenId = data[5];
				    }
					weatherDuplicateTransactionID= refrenceWrapper.checkExistense(userTIDList, tokenId);
					if (!weatherDuplicateTransactionID) 
					createUsersBean(data, tokenId);
			}
    }

    //functions collecting the ids already present in the database
    private Vector<String> getTransactionIDVector(AppDb db)
    {
    	// The table objects are looked up by name in AppDb and cast to their concrete types. Each
    	// returns the ids already stored for that record kind.
    	TransactionTable table=(TransactionTable)db.getTableObject("Transactions");
    	transacIDList = table.getTransactionIdList(ctx);
		return transacIDList;
    }
    private Vector<String> getCategoryIDVector(AppDb db)
    {
    	return  CategoryHandler.getCategoryHandler(ctx).getAllCategoryListWithHidden();
    } 
    private Vector<String> getSubCategoryIDVector(AppDb db)
    {
    	return  CategoryHandler.getCategoryHandler(ctx).getAllSubCategoriesWithHidden();
    } 
    private Vector<String> getBudgetIDVector(AppDb db)
    {
    	BudgetTable table=(BudgetTable)db.getTableObject("Budget");
    	transacIDList = table.getTransactionIdList(ctx);
    	return transacIDList;
    }
    private Vector<String> getReminderIDVector(AppDb db)
    {
    	ReminderTable table=(ReminderTable)db.getTableObject("Reminder");
    	transacIDList = table.getTransactionIdList(ctx);
    	return transacIDList;
    }
    private Vector<String> getPaymentModeIDVector(AppDb db)
    {   	
    	return PaymentModeHandler.getPaymentModeHandler(ctx).getAllPaymentModeHiddenAlso();
    }
    private Vector<String> getTransferIDVector(AppDb db)
    {
    	TransferTable table=(TransferTable)db.getTableObject("Transfer");
    	transacIDList = table.getTransactionIdList(ctx);
    	return transacIDList;
    }
    /**
     * Returns the registered users' tokens plus the tokens of hidden accounts, so importAllUsers
     * also treats hidden users as existing.
     */
    private Vector<String> getUsersTokenIDVector(AppDb db)
    {  	   	
    	Vector<UserRegisterBean> tempUserVector;
    	UserRegisterHandler registerHandler=UserRegisterHandler.getUserRegisterHandler(ctx);
    	transacIDList=registerHandler.getUserTokenIDs();
        tempUserVector=new AccessDatabaseTables().getAllHiddenAccountsData(ctx);
        for (int i=0;i<tempUserVector.size();i++)
        {
        	transacIDList.add(tempUserVector.get(i).getTokenId());
        }
    	return transacIDList;
    }

    //function to create Transaction Bean (Transaction Bean used for importing Dem Pro Data)
    private void createTransactionBeanforOldCSV(String[] data, boolean isIncome){
    	try {
			df = new SimpleDateFormat(data[dateFormatIndex]);
			transaction=new Transaction();	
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
			}
			else{
				expenseVector.add(transaction);
			}
		} catch (Exception e) {
			
			cancelDialog();
			e.printStackTrace();
		}
    }
    
    /**
     * Builds the same Transaction as createTransactionBeanforOldCSV from the same columns and adds
     * it to the income or expense vector.
     */
    private void createBudgetBeanforOldCSV(String[] data, boolean isIncome){
    	try {
			df = new SimpleDateFormat(data[dateFormatIndex]);
			transaction=new Transaction();	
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
			}
			else{
				expenseVector.add(transaction);
			}
		} catch (Exception e) {
			
			cancelDialog();
			e.printStackTrace();
		}
    }
    
    //function to create CategoryBean(CategoryBean used for importing Dem Pro Data)
    private void createCategoryBeanforOldCSV(String[] data){
    	try {
			//creating instance of CategoryBean 
			category=new Category();
			category.setCategory(data[categoryIndex].trim());
			if (hideStatusCategoryIndex >= 0) 
			category.setHideSatus(Integer.parseInt(data[hideStatusCategoryIndex].trim()));
			//add bean to data
			categoryVector.add(category);
		} catch (Exception e) {
			
			cancelDialog();
			e.printStackTrace();
		}
    }
    
    //function to create PaymentModeBean(PaymentModeBean used for importing Dem Pro Data)
    private void createPaymentModeBeanforOldCSV(String[] data){
    	try {
			//creating instance of PaymentModeBean 
			paymentMode=new PaymentMode();
			paymentMode.setpaymentMode(data[paymentModeIndex].trim());
			if (hideStatusPaymentModeIndex >= 0)
			paymentMode.setHideSatus(Integer.parseInt(data[hideStatusPaymentModeIndex].trim()));
			//add bean to data
			paymentModeVector.add(paymentMode);
		} catch (Exception e) {
			
			cancelDialog();
			e.printStackTrace();
		}
    }
    
    /**
     * Builds an old-format Reminder. Every optional column is guarded by its index or its own try
     * block, so a missing or bad value leaves that field unset instead of losing the row. The
     * outer catch drops the row only for failures outside those guards, such as a short row.
     */
    private void createReminderBeanforOldProCSV(String[] data) {
    	try {
    		reminder = new Reminder();
			String temp = data[costIndex];
			String[] parts = temp.split("\\.");
			String price="";
			if (parts.length > 1) {
				//dropping trailing zeros of the decimal part
				while (true) {
					if (parts[1].length() > 0) {
						if (parts[1].charAt(parts[1].length()-1) == '0') {
							parts[1] = parts[1].substring(0, parts[1].length()-1);
						} 
						else 
							break;
					}
					else break;
				}
				if(parts.length > 1) {
				// Joins the integer part with the trimmed decimals: "150.50" becomes "150.5", and
				// "150.00" becomes "150" because the empty decimal part is left out. A price
				// without "." is kept as it is.
				for (int a = 0; a < 2; a++) {
					if (a > 0) {
						if (parts[a].equals("")) {

						} else{
							price = price + "." + parts[a];
						}

					}
					else price = price + parts[a];
				}
				}
				temp = price;
			}
			reminder.setReminderPrice(temp);
			reminder.setReminderHeading(data[headingIndex]);
			long time = -1;
			// The row's own date pattern plus a 12-hour "hh:mm". If parsing fails, time stays -1
			// and neither the date nor the time is set.
			SimpleDateFormat format = new SimpleDateFormat(data[dateFormatIndex] + " " + "hh:mm");
			String date = data[dateIndex] + " " + data[timeIndex];
			try {
				time = format.parse(date).getTime();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if(time != -1) {
				reminder.setReminderDate(new Timestamp(time));
				reminder.setReminderTime(data[timeIndex]);
			}
			reminder.setReminderDescription(data[descriptionIndex]);
			reminder.setReminderCategory(data[categoryIndex]);
			reminder.setReminderPaymentMode(data[paymentModeIndex]);
			String rem = data[recuringTypeIndex];
			// The recurring type is stored under the name "BiWeekly" instead of "Half Monthly".
			// Other values pass through unchanged.
			if (rem.equalsIgnoreCase("Half Monthly"))
				rem = "BiWeekly";
			reminder.setReminderRecurringType(rem);
			int a = -1;
			String s = "None";
			// Defaults to "None" when the layout has no subtype column or the row is too short for
			// it.
			if (pendingSubtypeIndex > 0) {
				try {
					s = data[pendingSubtypeIndex];
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			reminder.setReminderTransactionType(s);
			// The alert fields are read only in layouts that define the when-to-alert column: all
			// except 1.0. Boolean.parseBoolean never throws; any text other than "true", in any
			// case, gives false.
			if (reminderWhenToAlertIndex > 0) {
				try {
					a = Integer.parseInt(data[reminderWhenToAlertIndex]);
					reminder.setReminderWhenToAlert(a);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				try {
					a = Integer.parseInt(data[TimePeriodIndex]);
				} catch (Exception ex) {
				}
				if (a != -1) 
					reminder.setReminderTimePeriod(a);
				boolean alerton = false;
				try {
				alerton = Boolean.parseBoolean(data[alertOnIndex]);
				}catch (Exception ex) {
					ex.printStackTrace();
				}
				reminder.setReminderAlertOn(alerton);
				alerton = false;
				// Only the 20-column layout sets this index, so other layouts always store false
				// for alarm-invoked.
				if (reminderAlarmInvokedIndex > 0)
				try {
				alerton = Boolean.parseBoolean(data[reminderAlarmInvokedIndex]);
				}catch (Exception ex) {
					ex.printStackTrace();
					}
				reminder.setReminderAlarmInvoked(alerton);
				if (hasSubAlarm > 0) {
					alerton = false;
					try {
						alerton = Boolean.parseBoolean(data[hasSubAlarm]);
						}catch (Exception ex) {
							ex.printStackTrace();
						}
					reminder.setReminderHasSubAlarm(alerton);
				}
			}
			reminderVector.add(reminder);
		} catch (Exception e) {
			
			cancelDialog();
			e.printStackTrace();
		}
    }
    
    /**
     * Builds a budget from an old-format row. The amount is parsed first so a bad value leaves it
     * unset instead of dropping the row; -1 marks "not parsed".
     */
    private void createBudgetBeanforOldProCSV(String[] data) {
    	try {
			budgetBean = new BudgetBean();
			double amnt = -1;
			try {
				amnt = Double.parseDouble(data[costIndex]);
			}catch (Exception ex) {
				ex.printStackTrace();
			}
			if (amnt != -1)
			budgetBean.setAmount(Double.parseDouble(data[costIndex]));
			budgetBean.setDescription(data[headingIndex]);
			budgetBean.setCategory(data[categoryIndex]);
			budgetBean.setPaymentMode(data[paymentModeIndex]);
			Date d = null;
			// Budget dates use the fixed pattern "MM-dd-yyyy", not the row's date-format column.
			// In layouts without budget columns the index is -1, so data[-1] throws, is caught,
			// and both dates stay unset.
			SimpleDateFormat format = new SimpleDateFormat(
					"MM-dd-yyyy");
			try {
				d = format.parse(data[budgetFromDateIndex]);
			}catch (Exception ex) {
				ex.printStackTrace();
			}
			if (d != null)
			budgetBean.setDateFrom(new Timestamp(d
					.getTime()));
			d = null;
			try {
				d = format.parse(data[budgetToDateIndex]);
			}catch (Exception ex) {
				ex.printStackTrace();
			}
			if (d != null)
			budgetBean.setDateTo(new Timestamp(d
					.getTime()));
			budgetBeanVector.add(budgetBean);
		} catch (Exception e) {
			
			cancelDialog();
			e.printStackTrace();
		}
    }
    //function to create transaction bean
    public  void createTransactionBean(Calendar cal,String []data,int transactionType,String transactionId,String tokenId,String mainCategory,String subCategoryName) {
		ScreenConstants constants = ScreenConstants.getInstance(ctx);
		BitmapCacher bitCac = BitmapCacher.getInstance(ctx,
				constants.cacheBitmapWidth, constants.cacheBitmapHeight);
		bitCac.setListener(this);
	// The picture URL in column 4 is loaded asynchronously. The tag "img@<type>@<id>" tells
	// onBitmapLoaded which row and table code to store the bitmap under. The loop body runs once,
	// for column 4.
	if (data[4].trim().length()>0) {
		for (int a = 4; a <=4; a = a + 11) {
			String imgUrl = data[a].trim();
			if (imgUrl != null && !imgUrl.equals("")) {
				ImageView img = new ImageView(ctx);
				img.setTag("img@" + transactionType + "@"
						+ transactionId);
				bitCac.displayImage(imgUrl, img);
			}
		}
		}
		transactionBean = new AddTransactionBean();
		transactionBean.setAmount(Double.parseDouble(data[8].trim()));
		transactionBean.setCategory(mainCategory.trim()); 
		transactionBean.setSubCategory(subCategoryName.trim());
		// The currency is derived from the account token in column 5, not from the mapped tokenId.
		transactionBean.setCurrency(new DefaultValues(ctx).getCompleteDefaultCurrency(data[5]));
		transactionBean.setLocation(data[12]);
		transactionBean.setPaymentmode(data[14]);
		transactionBean.setTransactionReferenceId(data[18]);
		transactionBean.setTokenID(tokenId);
		// Dates come in two encodings: epoch milliseconds, or the text form Timestamp.valueOf
		// reads ("yyyy-mm-dd hh:mm:ss"). Text containing "-" is taken as the latter.
		if ( !data[11].trim().contains ("-") ) {
			Timestamp transactionDate = new Timestamp ( Long.parseLong (data[11].trim()) );
			transactionBean.setDate ( transactionDate );
		} else {
			transactionBean.setDate(Timestamp.valueOf(data[11].trim()));
		}
		// The calendar is shared by every row, so it is cleared and its time zone set again before
		// each warranty check.
		cal.clear();
		refrenceWrapper.setTimeZoneOnCalender(cal);
		long millisWarranty;
		if(!data[17].trim().contains("-")){
			millisWarranty=Long.parseLong(data[17].trim());
		}
		else{
		   millisWarranty=Timestamp.valueOf(data[17].trim()).getTime();
		}
		cal.setTimeInMillis(millisWarranty);
		// A warranty whose year in the calendar's zone is 1970, such as 0 in a zone at or east of
		// UTC, is treated as no warranty and left unset.
		if ( cal.get ( Calendar.YEAR ) != 1970 ) {
			Timestamp warrantyTime = new Timestamp ( cal.getTimeInMillis () );
			transactionBean.setWarranty ( warrantyTime );
		}
		transactionBean.setWithperson(data[15]);
		transactionBean.setPicDescription(data[13]);
		transactionBean.setTransactionType(transactionType);
		transactionBean.setTransactionId(transactionId);
		transactionBean.setShown_on_homescreen(Integer.parseInt(data[16].trim()));
		transactionBean.setTransaction_inserted_from(Integer.parseInt(data[38].trim()));
		transactionBean.setUpdation_date(new Timestamp(Long.parseLong(data[9].trim())));
		transactionBean.setServer_updation_date(new Timestamp(Long.parseLong(data[10].trim())));

		//add bean to data
		transactionBeanVector.add(transactionBean);
    }

    //function to create Category Bean
    public void createCategoryBean(String []data,int transactionType,String mainCategory,String subCategoryName,String catClass)
    {
    	defaultCategoryBeanVector = CategoryHandler.getCategoryHandler(ctx).getDefaultCategoryBeanList(ctx);
    	ScreenConstants constants = ScreenConstants.getInstance(ctx);
		BitmapCacher bitCac = BitmapCacher.getInstance(ctx,
				constants.cacheBitmapWidth, constants.cacheBitmapHeight);
		bitCac.setListener(this);
		if (data[4].trim().length()>0) {
		for (int a = 4; a <= 4; a = a + 8) {
			String imgUrl = data[a].trim(); 
			if (imgUrl != null && !imgUrl.equals("")) {
				ImageView img = new ImageView(ctx);
				// Category tags carry main and sub names after the type. onBitmapLoaded uses the
				// part after the type, the main category, as the key.
				img.setTag("img@" + transactionType + "@"
						+mainCategory+ "@" + subCategoryName);
				bitCac.displayImage(imgUrl, img);
				
			}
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
    
    //function to create ReminderBean
    public void createReminderBean(String []data,int transactionType,String transactionId,String tokenId,String mainCategory,String subCategoryName){
    	ScreenConstants constants = ScreenConstants.getInstance(ctx);
		BitmapCacher bitCac = BitmapCacher.getInstance(ctx,
				constants.cacheBitmapWidth, constants.cacheBitmapHeight);
		bitCac.setListener(this);
		if (data[4].trim().length()>0) {
		for (int a = 4; a <=4; a = a + 8) {
			String imgUrl = data[a].trim(); 
			if (imgUrl != null && !imgUrl.equals("")) {
				ImageView img = new ImageView(ctx);
				img.setTag("img@" + transactionType + "@"
						+ transactionId);
				bitCac.displayImage(imgUrl, img);
			
			
				}
		}
		}
		reminderBean=new ReminderBean();
		String temp = data[8];
		String[] parts = temp.split("\\.");
		//keeping only the integer part when the decimal part is all zeros
		if (parts.length > 1) {
			// Stops at the first non-zero decimal digit. "20.00" keeps "20", while "20.05" stops
			// on '5' and keeps the full text.
			char last_c='a';
			for (int i = 0; i < parts[1].length(); i++) {
				last_c=parts[1].charAt(i);
				if (last_c != '0')
					break;
			}
			if (last_c == '0')
				temp=parts[0];
		}
		reminderBean.setReminderPrice(temp);		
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
		}else{
			reminderBean.setReminderDate(Timestamp.valueOf(data[11].trim()));
		}
		reminderBean.setReminderRecurringType(data[23].trim());
		reminderBean.setReminderTimePeriod(Integer.parseInt(data[21].trim()));
		reminderBean.setReminderWhenToAlert(Integer.parseInt(data[20].trim()));
		reminderBean.setReminderTransactionType(data[2].trim());
		reminderBean.setReminderAlarmInvoked(getBooleanStringInBoolean(data[24].trim()));
		reminderBean.setReminderAlertOn(getBooleanStringInBoolean(data[25].trim()));
		reminderBean.setReminderHasSubAlarm(getBooleanStringInBoolean(data[22].trim()));
		

		//add bean to data
		reminderBeanVector.add(reminderBean);
    }
    
    //create function BudgetBean
    public void createBudgetBean(String []data,String transactionId,String tokenId,String mainCategory,String subCategoryName){
    	budgetBean=new BudgetBean();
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
		}
		else {
			budgetBean.setDateFrom(Timestamp.valueOf(data[36].trim()));
			budgetBean.setDateTo(Timestamp.valueOf(data[37].trim()));
		}
		
		budgetBean.setPaymentMode(data[14].trim());
		

		//add bean to data
		budgetBeanVector.add(budgetBean);
    }
    
    /**
     * The name comes from column 14 and the id from column 3. Hide status is column 33; a
     * non-numeric value throws to importAllData.
     */
    public void createPaymentModeBean(String []data,String transactionId){
    	paymentModeBean=new PaymentModeBean();
		paymentModeBean.setpaymentMode(data[14].trim());
		paymentModeBean.setTransactionId(transactionId);
		paymentModeBean.setServer_updation_date(new Timestamp(Long.parseLong(data[10].trim())));
		paymentModeBean.setUpdation_date(new Timestamp(Long.parseLong(data[9].trim())));
		paymentModeBean.setHideSatus(Integer.parseInt(data[33].trim()));
		
		
		//add bean to data
		paymentModeBeanVector.add(paymentModeBean);
    }
    
    /**
     * The linked income and expense ids come from columns 28 and 29 as they are, without any
     * mapping against existing rows.
     */
    public void createTransferBean(String []data,String transactionId,String fromAccTokenId,String toAccTokenId,String mainCategory,String subCategoryName){
    	transferBean=new TransferBean();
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
		}else{
		    transferBean.setDate(Timestamp.valueOf(data[11].trim()));
		}
		
		
		//add bean to data
		transferBeanVector.add(transferBean);
    }
    
    /**
     * Builds a user bean. Each text field that is empty or equals the nullString resource is
     * stored as null. Email and password are kept only when checkUserDefaultOrRegistered accepts
     * the token. dob is compared untrimmed, so " " counts as a value.
     */
    public void createUsersBean(String []data,String tokenId){
    	String email,name,dob,pass,add;
    	userRegisterBean=new UserRegisterBean();
		email=data[30].trim();
		name=data[35].trim();
		dob=data[34];
		pass=data[32].trim();
		add=data[31].trim();
		if (dob.length()>0 && !dob.equalsIgnoreCase(ctx.getResources().getString(R.string.nullString)))
			userRegisterBean.setDob(dob);
		else
			userRegisterBean.setDob(null);
		if (name.length()>0 && !name.equalsIgnoreCase(ctx.getResources().getString(R.string.nullString)))
			userRegisterBean.setUserName(name);
		else
			userRegisterBean.setUserName(null);
		if (email.length()>0 && !email.equalsIgnoreCase(ctx.getResources().getString(R.string.nullString)) && refrenceWrapper.checkUserDefaultOrRegistered(tokenId))
			userRegisterBean.setEmailAddress(email);
		else
			userRegisterBean.setEmailAddress(null);
		if (pass.length()>0 && !pass.equalsIgnoreCase(ctx.getResources().getString(R.string.nullString)) && refrenceWrapper.checkUserDefaultOrRegistered(tokenId))
			userRegisterBean.setPassword(pass);
		else
			userRegisterBean.setPassword(null);
		if (add.length()>0 && !add.equalsIgnoreCase(ctx.getResources().getString(R.string.nullString)))
			userRegisterBean.setAddress(add);
		else
			userRegisterBean.setAddress(null);
		userRegisterBean.setHidestatus(Integer.parseInt(data[33].trim()));
		// Column 12 is the location column of the 3.0 heading; for user rows it supplies the
		// save-location status.
		userRegisterBean.setSavelocationStatus(Integer.parseInt(data[12].trim()));
		userRegisterBean.setServer_updation_date(new Timestamp(Long.parseLong(data[10].trim())));
		userRegisterBean.setUpdation_date(new Timestamp(Long.parseLong(data[9].trim())));
		userRegisterBean.setTokenId(tokenId);
		//add bean to data
		userRegisterBeanVector.add(userRegisterBean);
    }
    
    //function to add TransactionBean to db 
    private  void addTransactionBeanToDB(AppDb db) {
		
    	
    	//this is the final transactionBean used in the function
		AddTransactionBean tempBean=new AddTransactionBean();
		//adding the values to the db
		for (int i = 0; i < transactionBeanVector.size(); i++) {
			updateProgressBarTextView(ctx);
			tempBean = transactionBeanVector.get(i);
			// The table code 11 equals the record-type code that sent these rows here in
			// importAllData. The progress text is bumped before each insert.
			new AccessDatabaseTables().insertDataAtImport(ctx,tempBean,11,0);
		}

	
    }
    
    //function to add CategoryBean to db
    private void addCategoryBeanToDB(){
    	//this is the final categoryBean used in the function
    	
		CategoryBean tempBean=new CategoryBean();
		
		//adding the values to the database
		for (int i = 0; i < categoryBeanVector.size(); i++) {
			updateProgressBarTextView(ctx);
			tempBean = categoryBeanVector
					.get(i);
			// Code 6 matches category rows. The fourth argument is (i+10)*10: 100 for the first
			// bean, 110 for the second, and so on.
			new AccessDatabaseTables().insertDataAtImport(
					ctx, tempBean,
					6,(i+10) * 10);
		}
		
	
    }
    
    //function to add ReminderBean to db
    private void addReminderBeanToDB(AppDb db){
    	//this is the final reminderBean used in the function
 		ReminderBean tempBean=new ReminderBean();
		
		//adding the values to the database
		for (int i = 0; i < reminderBeanVector.size(); i++) {
			updateProgressBarTextView(ctx);
			tempBean = reminderBeanVector
					.get(i);
			// Code 3 matches reminder rows, and 0 is passed as the fourth argument as for every
			// type except categories.
			new AccessDatabaseTables().insertDataAtImport(
					ctx, tempBean,
					3,0);
		}
    	
    }
    
    private void addBudgetBeanToDB()
    {
    	//this is the final budgetBean used in the function
 		BudgetBean tempBean=new BudgetBean();
		
		//adding the values to the database
		for (int i = 0; i < budgetBeanVector.size(); i++) {
			updateProgressBarTextView(ctx);
			tempBean = budgetBeanVector
					.get(i);
			// Code 5 matches budget rows, written after transactions in addingBeanToDatabase.
			new AccessDatabaseTables().insertDataAtImport(
					ctx, tempBean,
					5,0);
		}
    }
    
    private void addPaymentModeBeanToDB()
    {
    	//this is the final paymentModeBean used in the function
 		PaymentModeBean tempBean=new PaymentModeBean();
		
		//adding the values to the database
		for (int i = 0; i < paymentModeBeanVector.size(); i++) {
			updateProgressBarTextView(ctx);
			tempBean = paymentModeBeanVector
					.get(i);
			// Code 7 matches payment mode rows, which are written before transactions.
			new AccessDatabaseTables().insertDataAtImport(
					ctx, tempBean,
					7,0);
		}
    }
    
    private void addTransferBeanToDB()
    {
    	//this is the final transferBean used in the function
 		TransferBean tempBean=new TransferBean();
		
		//adding the values to the database
		for (int i = 0; i < transferBeanVector.size(); i++) {
			updateProgressBarTextView(ctx);
			tempBean = transferBeanVector
					.get(i);
			// Code 4 matches transfer rows.
			new AccessDatabaseTables().insertDataAtImport(
					ctx, tempBean,
					4,0);
		}
    }
    
    private void addUserBeanToDB()
    {
    	//this is the final userRegisterBean used in the function
 		UserRegisterBean tempBean=new UserRegisterBean();
		
		//adding the values to the database
		for (int i = 0; i < userRegisterBeanVector.size(); i++) {
			updateProgressBarTextView(ctx);
			tempBean = userRegisterBeanVector.get(i);
			// Code 10 matches user rows, which are written last.
			new AccessDatabaseTables().insertDataAtImport(ctx, tempBean,10,0);
		}
    }
    
    /**
	 * this function return the value by comparing our current login token id
	 * with the sheet csv token Id
	 * 
	 * @param mainTokenId
	 *            this the main token id in our database
	 * @param csvTokenId
	 *            token Id read from the cSV Sheet
	 * @return 2 when the token id of the row has to be changed, 1 when both
	 *         token ids are the same, 0 when the row belongs to another account
	 **/
    protected int getChangeTokenIdOrNot(String mainTokenId, String csvTokenId) {
        // Examples: a row token "0" gives 2 for any account, and a current account of "0" gives 2
        // for any row. Current "u42" with row "u42" gives 1, and with row "u7" gives 0. "0" is
        // compared ignoring case; the equality test is case-sensitive.
        int change=0;
        if (csvTokenId.equalsIgnoreCase("0")) {
        	//the row comes from a guest account so its token id must be changed
        	change = 2;
        } else {
            if (mainTokenId.equalsIgnoreCase("0")) {
            	change = 2;
            } else {
            	if (mainTokenId.equals(csvTokenId)) {
            		//no change is required for this
            		change = 1;
            	}
            	else {
            		//the row belongs to another account and is not imported
            		change = 0;
            	}
            }
        }
        return change;
    }
    //this function will return the index of the first user having an email address
    public int getChangedTokenID() {
    	// Returns 0 when no user has an email or the list is empty, so callers then use the first
    	// user. With an empty list their get(0) throws, which importAllData treats as corruption.
    	Vector<UserRegisterBean> temp=UserRegisterHandler.getUserRegisterHandler(ctx).getAllUserBean();
    	UserRegisterBean tempBean;
    	int index=0;
    	for (int i=0;i<temp.size();i++)
    	{
    		tempBean=temp.get(i);
    		if(tempBean!=null){
    		if (tempBean.getEmailAddress()!=null)
    		{
					index=i;
					break;
    		}
    		}
    	}
    	return index;
    }
    /**
     * Case-insensitive: "TRUE" and "true" give true. Anything else, including "1" or "", gives
     * false.
     */
    public boolean getBooleanStringInBoolean (String bool) {
    	return bool.equalsIgnoreCase("true");
    }
    //function to set name of the file selected
    public void setImportFileName(String fileName)
    {
    	importFileName=fileName;
    }
  
    /**
     * Compares against the localized income and expense strings. Any other text, as well as
     * expense, gives 0.
     */
    private int getTransactionType(String transactionType){
    	int transactionTypeInt=0;
    	if(transactionType.equalsIgnoreCase(ctx.getResources().getString(R.string.income))){
    		transactionTypeInt=1;
    	}else if(transactionType.equalsIgnoreCase(ctx.getResources().getString(R.string.expense))){
    		transactionTypeInt=0;
    	}
    	return transactionTypeInt;
    }

    /**
     * The dialog is created once and reused. The text passed on later calls is ignored because it
     * is only used at creation. It is shown only when not already showing and the activity is not
     * finishing.
     */
    public void showDialog(String text) {
		   if(progressDialog== null){
			   progressDialog = new CustomProgressDialog(ctx, text,R.color.grey);
		   }
		   if ((progressDialog!=null && !progressDialog.isShowing()) && !ctx.isFinishing()) {
			   progressDialog.show();
	       }
		   progressDialog.setCancelable(false);
		   progressDialog.setCanceledOnTouchOutside(false); 
		}
	public void cancelDialog() {
		// Skipped while the activity is finishing, the same condition showDialog checks before
		// showing.
		if(progressDialog!=null && !ctx.isFinishing()){ 
		    progressDialog.cancel();
		}
	}
	  @Override
		public void onBitmapLoaded(View imgView, Bitmap b) {
		  
			// The tag is split on "@": "img@11@T100" stores the bitmap under key "T100" with table
			// code 11. Category tags have a fourth part, which is ignored. A tag with fewer than
			// three parts is skipped.
			if (b != null && imgView != null && imgView.getTag() != null) {
				String[] split = imgView.getTag().toString().split("@");
				if (split != null) {
					if (split.length > 2) {
					    new AccessDatabaseTables().updateBitmapInDb(b, split[2],
					    		ctx, Integer.parseInt(split[1]));
					}
				}
			}
		}
	  
	  /**
	   * Lists backup CSV files, newest first: type 1 reads the four allPaths folders and type 2
	   * reads FILE_PATH8. Found files are appended to allFiles, which searchFileWithName later
	   * uses. csvFilesPath receives each file's folder in the same order as the names added.
	   */
	  public String[] updateList(int type)
	    {
	    	csvFilesPath.clear();
	    	try {

	    		if(type == 1) {
	    			File home = new File(FILE_PATH);
	    			// listFiles returns null for an unreadable folder. The resulting exception is
	    			// caught below and skips the remaining folders for this call.
	    			if (home.isDirectory() && home.listFiles(new CSVFilter()).length>0){
	    				for(File file : home.listFiles(new CSVFilter())) {
	    					allFiles.add(file);
	    				}
	    			}

	    			File home2 = new File(FILE_PATH2);
	    			if (home2.isDirectory() && home2.listFiles(new CSVFilter()).length>0){
	    				for(File file : home2.listFiles(new CSVFilter())) {
	    					allFiles.add(file);
	    				}
	    			}

	    			File home3 = new File(FILE_PATH3);
	    			if (home3.isDirectory() && home3.listFiles(new CSVFilter()).length>0){
	    				for(File file : home3.listFiles(new CSVFilter())) {
	    					allFiles.add(file);
	    				}
	    			}

	    			File home4 = new File(FILE_PATH4);
	    			if (home4.isDirectory() && home4.listFiles(new CSVFilter()).length>0){
	    				for(File file : home4.listFiles(new CSVFilter())) {
	    					allFiles.add(file);
	    				}
	    			}
	    		}
	    		else if(type == 2) {
	    			File home = new File(FILE_PATH8);
	    			if (home.isDirectory() && home.listFiles(new CSVFilter()).length>0){
	    				for(File file : home.listFiles(new CSVFilter())) {
	    					allFiles.add(file);
	    				}
	    			}
	    		}
			}catch (Exception ex) {
				ex.printStackTrace();
			}

	    	//sorting the files by last modified date, newest first
	    	 if(allFiles!=null){
	    		
	    	     File[] allFilesArray=new File[allFiles.size()];
	    	     allFilesArray = allFiles.toArray(allFilesArray);
	    		 if(allFilesArray!=null){
	    			 File f = null;
	    			 // Commons IO's reverse last-modified comparator puts the newest file first.
	    			 Arrays.sort (allFilesArray, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
	    			

	    			 for (int i=0; i<allFilesArray.length; i++) {
	    				 f=allFilesArray[i];
	    				 csvFiles.add(f.getName());
	    				 csvFilesPath.add(f.getParent());
	    			}
	    		 }
	    	 }
	    	 String[] csvfileNames=new String[csvFiles.size()];
	    	 csvfileNames=csvFiles.toArray(csvfileNames);
	    	 return csvfileNames;
	     }
    
    /**
     * Lists report files from FILE_PATH and FILE_PATH4, newest first. Their folders are appended
     * to csvFilesPath, which this method does not clear.
     */
    public String[] updateListOfReports()
    {
    	File home = new File(FILE_PATH);
    	File home2 = new File(FILE_PATH4);
    	try {
    		if(home.isDirectory() && home.listFiles(new xlsFilter()).length>0){
    			file1 =home.listFiles(new xlsFilter());
    		}
    		if(home2.isDirectory() && home2.listFiles(new xlsFilter()).length>0){
    			file2 = home2.listFiles(new xlsFilter());
    		}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
    	// Commons Lang's addAll returns a copy of whichever array is not null, and null only when
    	// both are null, which the check below handles.
    	File[] fielArr = (File[])ArrayUtils.addAll(file1,file2);
    	//showing list in sorted order
    	if(fielArr!=null){
    		Arrays.sort(fielArr, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
    		
    		
    		for(File name : fielArr){
    			reportFiles.add(name.getName());
    			csvFilesPath.add(name.getParent());
    		}
    	}
    	String[] viewReportNames=new String[reportFiles.size()];
    	viewReportNames=reportFiles.toArray(viewReportNames);
    	    	
    	//returning the Object Which having List Of FileName.../
    	return  viewReportNames;
    }
    //open existing .xls files
    public void openXls(String fileName){
    	File file=new File(FILE_PATH+ "/"+fileName);
    	File file4=new File(FILE_PATH4+ "/"+fileName);
    	String type=null,msg=null;

    	int len=fileName.length();
    	if(fileName.substring(len-4, len).equalsIgnoreCase(".pdf")){
    		type="application/pdf";
    		msg=ctx.getString(R.string.No_Application_Available_to_View_pdf);
    	}
    	else{
    		type="application/vnd.ms-excel";
    		msg=ctx.getString(R.string.No_Application_Available_to_View_Excel_Sheet);
    	}
		if(file.exists())
		{
		Uri path = Uri.fromFile(file);
	    Intent intent = new Intent(Intent.ACTION_VIEW);

		intent.setDataAndType(path, type);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

          try {
        	  ctx.startActivity(intent);

          } catch (ActivityNotFoundException e) {
                  ExceptionToastHandler.printToast_ForValidation(ctx, msg);
          }
		} 
		if(file4.exists())
		{
		Uri path = Uri.fromFile(file4);
	    Intent intent = new Intent(Intent.ACTION_VIEW);

		intent.setDataAndType(path,type);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

         try {
        	 ctx.startActivity(intent);

         } catch (ActivityNotFoundException e) {
                 ExceptionToastHandler.printToast_ForValidation(ctx, msg);
         }
		}
    }
    //returns the index of the column with the given name, or -1
    public static int getColumnIndex(String[] columnArray,String columnName)
    {
     int index=-1;
     //we are looping whole the array one by one using the FOR LOOP
     if(columnArray!=null)
     {
     for(int iteration=0;iteration<columnArray.length;iteration++)
     {
    	 //and checking the mathing with the string if the string found then return the current iteration
    	 if(columnArray[iteration].trim().equalsIgnoreCase(columnName.trim()))
    	 {
    	    index=iteration;
    	    return index;
    	 }
     }
     }
     
     return index; 
    }
    //returns the index of the first column containing the given name, or -1
    public   int getColumnIndexforCost(String[] columnArray,String columnName)
    {
     int index=-1;
     //we are looping whole the array one by one using the FOR LOOP
     if(columnArray!=null)
     {
     for(int iteration=0;iteration<columnArray.length;iteration++)
     {
    	 //and checking the mathing with the string if the string found then return the current iteration
    	 if(columnArray[iteration].trim().contains(columnName.trim()))
    	 {
    	    index=iteration;
    	    return index;
    	 }
     }
     }
     
     return index; 
    }
      //function to search for the file in the folder or directory and delete the file if found
    public void searchFileWithName(String fileName) {
		 for(int i=0;i<allFiles.size();i++)
		 {
			if (allFiles.get(i).getName().equals(fileName)) {
				 allFiles.get(i).delete();
				 break;
			 }
		 }
		
	}
  //this function is used to initialize the indexes of each and every colum of csv
    private void initializeAllIndexes() {  
		String[]columnNam=columnNames.split(",");
		String[] splitedSt=strLine.split(",");
		
		dateIndex = getColumnIndex(splitedSt,
				columnNam[0]);
		
		categoryIndex = getColumnIndex(strLine.split(","),
				columnNam[1]);
		
		descriptionIndex = getColumnIndex(strLine.split(","),
				columnNam[2]);

		costIndex = getColumnIndexforCost(strLine.split(","),
				columnNam[3]);


		paymentModeIndex = getColumnIndex(strLine.split(","),
				columnNam[4]);


		transactionTypeIndex = getColumnIndex(strLine.split(","),
				columnNam[5]);
		if (splitedSt.length>6){
		hideStatusCategoryIndex =getColumnIndex(strLine.split(","), columnNam[6]);
		hideStatusPaymentModeIndex =getColumnIndex(strLine.split(","), columnNam[7]);
		}
		if (splitedSt.length>8){
			dateFormatIndex =getColumnIndex(strLine.split(","), columnNam[8]);
		}
		
	}

  /**
   * Looks up the 1.0 columns by name in the current heading. The positions therefore follow the
   * file even if its columns are reordered.
   */
  private void initializeAllIndexesForOldPro_upto_onepointtwo()
  {
		String columnNames = "SNo,Date,Date Format,Category,Description,Cost,Payment Mode,Transaction Type,Image";
		String[]columnNam=columnNames.split(",");
		dateIndex = getColumnIndex(strLine.split(","),
				columnNam[1]);
		categoryIndex = getColumnIndex(strLine.split(","),
				columnNam[3]);
		descriptionIndex = getColumnIndex(strLine.split(","),
				columnNam[4]);
		costIndex = getColumnIndexforCost(strLine.split(","),
				columnNam[5]);
		paymentModeIndex = getColumnIndex(strLine.split(","),
				columnNam[6]);
		transactionTypeIndex = getColumnIndex(strLine.split(","),
				columnNam[7]);
		imageIndex = getColumnIndex(strLine.split(","),
				columnNam[8]);
		Log.e("index initialized for old pro data 1.0 - 1.2 ", "done");
   
  }
  /**
   * Name-based lookup for the 19-column layout. Unlike addingDataToBean, it sets none of the
   * alert-on or sub-alarm indexes.
   */
  private void initializeAllIndexesForOldPro_onepointseven()
  {
	  String columNames="SNo,RecordType,DateFormat,Date,Time,Category,PaymentMode,Description,Image,Price($),TransactionType,TimeStamp,Heading,RecurringType,RecurringReminder,AlertAt,AlertPeriod,AlertReminder,Notification";
	  String[]columnNam=columNames.split(",");
	  transactionTypeIndex =getColumnIndex(strLine.split(","), columnNam[1]);
	  dateFormatIndex =getColumnIndex(strLine.split(","), columnNam[2]);
	  dateIndex = getColumnIndex(strLine.split(","),columnNam[3]);
	  timeIndex = getColumnIndex(strLine.split(","),columnNam[4]);
	  categoryIndex = getColumnIndex(strLine.split(","),columnNam[5]);
	  paymentModeIndex = getColumnIndex(strLine.split(","),columnNam[6]);
	  descriptionIndex = getColumnIndex(strLine.split(","),columnNam[7]);
	  imageIndex = getColumnIndex(strLine.split(","),columnNam[8]);
	  costIndex = getColumnIndexforCost(strLine.split(","),columnNam[9]);
	  pendingSubtypeIndex = getColumnIndex(strLine.split(","),columnNam[10]);
	  headingIndex = getColumnIndex(strLine.split(","),columnNam[12]);
	  recuringTypeIndex = getColumnIndex(strLine.split(","),columnNam[13]);
	  reminderWhenToAlertIndex = getColumnIndex(strLine.split(","),columnNam[15]);
	  TimePeriodIndex = getColumnIndex(strLine.split(","),columnNam[16]);
	  Log.e("index initialized for old pro data for 1.7", "done");
  }
  /**
   * The budget date columns are looked up only when the heading equals the full 23-column text.
   * Otherwise they keep their earlier values.
   */
  private void initializeAllIndexesForOldPro_twopointone()
  {
	  String columNames="SNo,RecordType,DateFormat,Date,Time,Category,PaymentMode,Description,Image,Price($),TransactionType,TimeStamp,Heading,RecurringType,RecurringReminder,AlertAt,AlertPeriod,AlertReminder,Notification,HideStatusCategory,HideStatusPaymentMode,BudgetFromDate,BudgetToDate";
	  String[]columnNam=columNames.split(",");
	  dateIndex = getColumnIndex(strLine.split(","),columnNam[3]);
	  timeIndex = getColumnIndex(strLine.split(","),columnNam[4]);
	  categoryIndex = getColumnIndex(strLine.split(","),columnNam[5]);
	  descriptionIndex = getColumnIndex(strLine.split(","),columnNam[7]);
	  costIndex = getColumnIndexforCost(strLine.split(","),columnNam[9]);
	  paymentModeIndex = getColumnIndex(strLine.split(","),columnNam[6]);
	  transactionTypeIndex = getColumnIndex(strLine.split(","),columnNam[1]);
	  hideStatusCategoryIndex = getColumnIndex(strLine.split(","),columnNam[19]);
	  hideStatusPaymentModeIndex = getColumnIndex(strLine.split(","),columnNam[20]);
	  dateFormatIndex =getColumnIndex(strLine.split(","), columnNam[2]);
	  headingIndex = getColumnIndex(strLine.split(","),columnNam[12]);
	  imageIndex = getColumnIndex(strLine.split(","),columnNam[8]);
	  recuringTypeIndex = getColumnIndex(strLine.split(","),columnNam[13]);
	  reminderWhenToAlertIndex = getColumnIndex(strLine.split(","),columnNam[15]);
	  TimePeriodIndex = getColumnIndex(strLine.split(","),columnNam[16]);
	  pendingSubtypeIndex = getColumnIndex(strLine.split(","),columnNam[10]);
	  if (protwopointoneHeadings.equalsIgnoreCase(strLine)) {
	  budgetFromDateIndex = getColumnIndex(strLine.split(","),columnNam[21]);
	  budgetToDateIndex = getColumnIndex(strLine.split(","),columnNam[22]);
	  }
	  Log.e("index initialized for old pro data", "done");
  }
  
  /**
   * Maps an account column of a transfer row. "0_GUEST" becomes the token of the user found by
   * getChangedTokenID. "0_3" under current token "abc" becomes "abc_3".
   */
  private String getUserTokenIDWhenUserRegistered(String data,String mainTokenId)
  {
	  String tokenId;
	  UserRegisterHandler registerHandler=UserRegisterHandler.getUserRegisterHandler(ctx);
	  int index=getChangedTokenID();
	  if (data.equals("0_GUEST"))
			tokenId = registerHandler.getAllUserBean().get(index).getTokenId();
		else
			tokenId=mainTokenId+"_"+data.split("_")[1];
	  return tokenId;
  }
  
  /**
   * Reconciles a row's category and subcategory with stored names and returns {flag, main, sub,
   * class}. Flag "0" means the pair already exists, and only the hide status may be updated. "1"
   * means it must be created, possibly under another parent. Example: with "Food/Lunch" stored,
   * row "Meals/Lunch" returns main "Food", sub "Lunch", flag "1". The class slot is null when the
   * flag is "0".
   */
  public String []checkForCatgoryDuplicacyAndMerging(String mainCategory,String subCategoryName,String[] data,int hideStatus,boolean setHideStatus){
	  String isAddedOrNot = "";
	  String[]resultData=new String[4];
		  // A known main category: an empty sub or a sub already under this main counts as
		  // existing. A sub stored under another main moves the row to that main, and a new sub
		  // keeps the row's names with the class from column 39.
		  if (refrenceWrapper.checkExistense(categoriesNameList, mainCategory)) {
			if (subCategoryName.length() == 0) {
				if (setHideStatus) {
				CategoryBean categoryB = CategoryHandler.getCategoryHandler(ctx).getBean(mainCategory);
				categoryB.setHideStatus(hideStatus);
				new AccessDatabaseTables().editingCategory(mainCategory, "", categoryB, ctx, false, false);
			 }
				isAddedOrNot="0"; 
			}
			else if (refrenceWrapper.checkExistense(subCategiesNameList, subCategoryName)&& mainCategory.trim().equalsIgnoreCase(refrenceWrapper.getCategoryKeyByValue(subCategoryName))) {
				if (setHideStatus) {
					CategoryBean categoryB = CategoryHandler.getCategoryHandler(ctx).getBean(mainCategory);
					categoryB.setHideStatus(hideStatus);
					new AccessDatabaseTables().editingCategory(mainCategory, "", categoryB, ctx, false, false);
				 }
					isAddedOrNot="0"; 
			} 
			else if (refrenceWrapper.checkExistense(subCategiesNameList, subCategoryName) && !mainCategory.trim().equalsIgnoreCase(refrenceWrapper.getCategoryKeyByValue(subCategoryName))) {
				 mainCategory = refrenceWrapper.getCategoryKeyByValue(subCategoryName);
				 subCategoryName = data[7].trim();
				 resultData[3] = getChangedCategoryClass(mainCategory,data); 
				 isAddedOrNot="1";

			} 
			else {
				mainCategory = data[6].trim();
				subCategoryName = data[7].trim();
			    resultData[3]= data[39].trim();
			    isAddedOrNot="1";
			}
		}
		else if (refrenceWrapper.checkExistense(subCategiesNameList, mainCategory)) 
		{
			if (subCategoryName.length() == 0) { 
				mainCategory = refrenceWrapper.getCategoryKeyByValue(mainCategory);
				subCategoryName = "";
				resultData[3] = getChangedCategoryClass(mainCategory,data); 
				isAddedOrNot="1";
			} 
			else { 
				 mainCategory = refrenceWrapper.getCategoryKeyByValue(mainCategory);
				 subCategoryName = data[7].trim();
				 resultData[3] = getChangedCategoryClass(mainCategory,data); 
				 isAddedOrNot="1";
				}
			}
		else {
			if (subCategoryName.length() == 0) {
				resultData[3] = data[39].trim();
				isAddedOrNot="1";
			}
			 else if (!refrenceWrapper.checkExistense(subCategiesNameList, subCategoryName)) { 
				 resultData[3] = data[39].trim();
		         isAddedOrNot="1";
			}
			 else if (refrenceWrapper.checkExistense(subCategiesNameList, subCategoryName)) {
				 mainCategory = refrenceWrapper.getCategoryKeyByValue(subCategoryName);
				 subCategoryName = data[7].trim();
				 resultData[3] = getChangedCategoryClass(mainCategory,data); 
			     isAddedOrNot="1";
				 }
			}
		resultData[0]=isAddedOrNot;
		resultData[1]=mainCategory;
		resultData[2]=subCategoryName;
		return resultData;
	}
	/**
	 * Returns the stored category's class as text, or "" when no bean exists for that name.
	 */
	private String getChangedCategoryClass(String mainCategory,String[] data) {
		 String catClass="";
		 CategoryBean categoryB = CategoryHandler.getCategoryHandler(ctx).getBean(mainCategory);
		 if (categoryB!=null)
			 catClass = categoryB.getCategoryClass()+"";
		 if (catClass.trim().equals(data[39].trim()))
			 catClass=data[39].trim();
		return catClass;
	}
	
	/**
	 * Matches the name ignoring case against the default categories. With no match, the last
	 * entry's icon is used. An empty list makes get(-1) throw.
	 */
	public Bitmap getDefaultCategoryIcon(String mainCategory) {
		int index=defaultCategoryBeanVector.size()-1;
		for (int i=0;i<defaultCategoryBeanVector.size();i++)
		{
		   if (defaultCategoryBeanVector.get(i).getCategory().equalsIgnoreCase(mainCategory))
		   {
			  index=i;
			  break;
		   }
		}
		return defaultCategoryBeanVector.get(index).getIcon();
	}
	/**
	 * Window flags are changed on the UI thread, so the call is posted there from the import
	 * thread.
	 */
	public  void keepScreenOn() {
		ctx.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ctx.getWindow ().addFlags ( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
			}
		});
	}

	/**
	 * The counter is increased inside the posted runnable, so it advances when the UI thread runs
	 * it. The first update shows "Importing Data \n0/25" for a total of 25. The parameter hides
	 * the ctx field.
	 */
	public void updateProgressBarTextView(final FragmentActivity ctx){
		ctx.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progressTextView.setText("Importing Data"+" \n"+countForCSVImport+++"/"+sizeOfAllVectorNewImport);
			}
		});
	}
}
