package com.velsario.import_export_data;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obbenix.RefrenceWrapper;
import com.obbenix.customviews.CustomProgressDialog;
import com.obbenix.customviews.EmailBackupPopup;
import com.obbenix.db.AccessDatabaseTables;
import com.obbenix.db.AppDb;
import com.obbenix.db.CategoryTable;
import com.obbenix.db.PaymentModeTable;
import com.obbenix.db.UserProfileRegisterTable;
import com.obbenix.ds.AddTransactionBean;
import com.obbenix.ds.BudgetBean;
import com.obbenix.ds.CategoryBean;
import com.obbenix.ds.PaymentModeBean;
import com.obbenix.ds.ReminderBean;
import com.obbenix.ds.TransferBean;
import com.obbenix.ds.UserRegisterBean;
import com.obbenix.ds.UserRegisterHandler;
import com.obbenix.fragments.SettingScreenFragment;
import com.obbenix.helper.DefaultValues;
import com.obbenix.helper.ExceptionToastHandler;
import com.obbenix.helper.SavingImageInSdCard;
import com.obbenix.sharedpreferences.AppSharedPreferences;
import com.velsario.networkconnection.NetworkConnection;

import in.velsario.ExpenseManager.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExportData {

	private String TOKEN_ID;

	private String SNo = "SNo",
			TransactionType = "Transaction Type", Date = "Date",
			name = "Name", Category = "Category", Price = "Price ($)",
			Description = "Description", Pic = "Pic",
			PaymentMode = "Payment Mode", Location = "Location",
			Warrenty = "Warranty", WithPerson = "With Person";

	private File root;

	FileWriter fstream;
	BufferedWriter out;

	private FragmentActivity ctx;

	private Vector<AddTransactionBean> allTransaction = new Vector<AddTransactionBean>();
	private Vector<BudgetBean> budgetBean = new Vector<BudgetBean>();
	private Vector<CategoryBean> categoryBean = new Vector<CategoryBean>();
	private Vector<PaymentModeBean> paymentModeBean = new Vector<PaymentModeBean>();
	private Vector<ReminderBean> reminderBean = new Vector<ReminderBean>();
	private Vector<TransferBean> transferBean = new Vector<TransferBean>();
	private Vector<UserRegisterBean> userBeanForPicUrl = new Vector<UserRegisterBean>();

	private Vector<UserRegisterBean> userBean = new Vector<UserRegisterBean>();

	private RefrenceWrapper wrapper;

	private File xlsFile, csvFile, pdfFile;

	private CustomProgressDialog progressDialog;

	private SettingScreenFragment settingFrag;

	private boolean exportDataSuccessfully;

	private String[] exportToXLSHeading = { SNo, TransactionType, name, Date,
			Category, Price, Description, Pic, PaymentMode, Location, Warrenty,
			WithPerson

	};

	public ExportData(FragmentActivity act, SettingScreenFragment settingFrag) {
		ctx = act;
		this.settingFrag = settingFrag;
		wrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
		String defaultCurr = new DefaultValues(ctx)
				.getDefaultCurrency(wrapper.getMainTokenId(ctx));
		Price = "Price (" + defaultCurr + ")";
		exportToXLSHeading[5] = Price;
	}

	public void exportToCSV(final String finalFileName) {
		showDialog(ctx.getResources().getString(R.string.exporting_data));
		Thread t = new Thread() {
			@Override
			public void run() {
				try {

					wrapper = RefrenceWrapper.getRefrenceWrapper(ctx);
					TOKEN_ID = wrapper.getMainTokenId(ctx);
					root = new File(Environment.getDataDirectory(),
							"/DEM_PRO_DATA_NEW/ExportData");

					// For deciding where to save file
					int wheretoSaveFile = whereToSaveCSV();
					canSaveFile(wheretoSaveFile);
					if (canSaveFile) {
						if (!root.isDirectory()) {
							root.mkdir();
						}

						if (confirmDir(root) == true) {

							exportDataSuccessfully = exportAllDataToCSV(finalFileName);

							if (exportDataSuccessfully) {
								ctx.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// put an alert to show where the file
										// is stored
										EmailBackupPopup emailBackupPopup = new EmailBackupPopup(
												ctx, csvFile);
										emailBackupPopup.show();
										if (settingFrag.exportedFilesPath != null
												&& settingFrag.exportedFilesPath
														.getVisibility() == View.GONE) {
											AppSharedPreferences pref = AppSharedPreferences
													.getInstance(ctx);
											pref.commitBooleanValue(
													AppSharedPreferences.IsExportPathShown,
													true);
											settingFrag.exportedFilesPath
													.setVisibility(View.VISIBLE);

										}
										settingFrag.exportedFilesPath
												.setText("*" + root.toString());

									}
								});
							}

							cancelDialog();
						} else {
							String msg = ctx
									.getResources()
									.getString(
											R.string.can_t_able_to_create_the_directory);
							ExceptionToastHandler.printToast_ForValidation(
									ctx, msg);

							cancelDialog();
						}

					} else {
						cancelDialog();
					}

				} catch (Exception e) {

					e.printStackTrace();
					String msg = ctx.getResources().getString(
							R.string.error_in_export);
					ExceptionToastHandler.printToast_ForValidation(ctx, msg);
					cancelDialog();
				}
			}

		};
		t.start();

	}

	public void exportToExcel(
			final Vector<AddTransactionBean> allTransaction,
			final String finalFileName) {
		showDialog(ctx.getResources().getString(R.string.exporting_data));

		Thread t = new Thread() {
			@Override
			public void run() {
				try {

					root = new File(Environment.getDataDirectory(),
							"/DEM_PRO_DATA_NEW/ExportData");

					// For deciding where to save file
					int wheretoSaveFile = whereToSaveCSV();
					canSaveFile(wheretoSaveFile);
					if (canSaveFile) {
						if (!root.isDirectory()) {
							root.mkdir();
						}

						if (confirmDir(root) == true) {

							exportExpenseDataToXLS(allTransaction,
									finalFileName);
							cancelDialog();
						} else {
							String msg = ctx
									.getResources()
									.getString(
											R.string.can_t_able_to_create_the_directory);
							ExceptionToastHandler.printToast_ForValidation(
									ctx, msg);

							cancelDialog();
						}

					} else {
						cancelDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					String msg = ctx.getResources().getString(
							R.string.error_in_export);
					ExceptionToastHandler.printToast_ForValidation(ctx, msg);
					cancelDialog();
				}
			}
		};
		t.start();
	}

	private void exportExpenseDataToXLS(
			Vector<AddTransactionBean> allTransaction, String fileName) {
		if (allTransaction.size() <= 0) {
			String msg = ctx.getString(R.string.nothing_available_to_export);
			ExceptionToastHandler.printToast_ForValidation(ctx, msg);
			return;
		}

		Workbook wb = new HSSFWorkbook();
		CellStyle cs = wb.createCellStyle();
		cs.setFillForegroundColor(HSSFColor.LIME.index);
		cs.setFillPattern(CellStyle.SOLID_FOREGROUND);
		Sheet sheet1 = null;
		sheet1 = wb.createSheet("myOrder");

		// Now populate the data
		String picURL = "", myRecord = "", warranty = "";

		// the depiction of page will be like this-------->
		// -------------------------------------------
		// |(1) Heading of columns which are only shown once during export
		// |(2)Records should be shown below Heading which constitutes the
		// process of exporting records (similarly as in Ms-Excel) *allTransaction.size()* times
		// |(3) Below End of Records Balance Details should be shown for income ,expenses,balance
		// -------------------------------------------

		String transaction_type_string;
		UserRegisterHandler demHandler = UserRegisterHandler.getUserRegisterHandler(ctx);
		int allRecordSize = allTransaction.size() + 3;
		double totalExpense = 0, totalIncome = 0;

		for (int i = 0; i <= allRecordSize; i++) {
			myRecord = "";
			Row r = sheet1.createRow(i);
			if (i > 0) {
				if (i >= (allTransaction.size() + 1)) {
					if (i == (allTransaction.size() + 1)) {
						myRecord = "-,-,-,-,-,-,-,-,-,-," + ctx.getResources().getString(R.string.totalIncome) + ", " + totalIncome;
					} else if (i == (allTransaction.size() + 2)) {
						myRecord = "-,-,-,-,-,-,-,-,-,-," + ctx.getResources().getString(R.string.totalExpense) + ", " + totalExpense;
					} else {
						myRecord = "-,-,-,-,-,-,-,-,-,-," + ctx.getResources().getString(R.string.totalBalance) + ", " + (totalIncome - totalExpense);
					}
				} else {
					AddTransactionBean mBean = allTransaction.get(i - 1);

					transaction_type_string = getTransactionTypeString(mBean
							.getTransactionType() + "");

					// check for picture
					if (mBean != null) {

						if (mBean.getB() != null) {
							containsBitmap = true;
						} else {
							containsBitmap = false;
						}

						String transactionId = mBean.getTransactionId()
								.toString();
						String tokenId = mBean.getTokenID().toString();

						// get pic url of the bitmap if the transaction contains
						// a bitmap
						picURL = getPicURL(0, transactionId, tokenId,
								containsBitmap);

						String userName = "";
						UserRegisterBean bean = demHandler.getUser(tokenId);
						if (bean != null) {
							userName = bean.getUserName();
						}

						if (mBean.getTransactionType() == 1) {
							totalIncome = totalIncome + mBean.getAmount();
						} else {
							totalExpense = totalExpense + mBean.getAmount();
						}

						// an unset warranty date falls in 1970 and is left empty
						warranty = String.valueOf(mBean.getWarranty()).contains("1970") ? ""
								: String.valueOf(mBean.getWarranty());

						myRecord = mBean.getRowId() + "" + "," + transaction_type_string + "," + keepCommas(userName) + "," + mBean.getDate() + "," + keepCommas(mBean.getCategory()) + ","
								+ mBean.getAmount() + "," + keepCommas(mBean.getPicDescription()) + "," + picURL + "," + keepCommas(mBean.getPaymentmode()) + "," + keepCommas(mBean.getLocation())
								+ "," + warranty + ", " + keepCommas(mBean.getWithperson());
					}
				}
			}

			String arr[] = myRecord.split(",");
			// creating elements of each rows
			for (int j = 0; j < exportToXLSHeading.length; j++) {

				Cell c = null;
				if (i == 0) {// creates heading always if 0th index
					c = r.createCell(j);
					c.setCellValue(exportToXLSHeading[j]);
					sheet1.setColumnWidth(j, 3000);
				} else {
					c = r.createCell(j);
					c.setCellValue(arr[j].replace('\u0000', ','));
				}
				c.setCellStyle(cs);

			}
		}

		xlsFile = new File(root, fileName);
		FileOutputStream os = null;

		try {
			os = new FileOutputStream(xlsFile);
			wb.write(os);
			showViewReportsPath(xlsFile);

		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			try {
				if (null != os)
					os.close();
			} catch (Exception ex) {
			}
		}
	}

	private boolean containsBitmap = false;

	private static String keepCommas(Object value) {
		return String.valueOf(value).replace(',', '\u0000');
	}

	private boolean exportAllDataToCSV(
			final String finalFileName) {
		boolean success = false;

		allTransaction = new AccessDatabaseTables().getAllTransactions(ctx, "",
				false);

		budgetBean = new AccessDatabaseTables().getAllBudget(ctx, "", false);
		transferBean = new AccessDatabaseTables().getAllTransfer(ctx, "", false);

		reminderBean = new AccessDatabaseTables().getAllReminders(ctx, "",
				false);
		AppDb dialerConversationDb = AppDb.getInstance(ctx);
		CategoryTable categoryTable = (CategoryTable) dialerConversationDb
				.getTableObject("Category");
		PaymentModeTable paymentModeTable = (PaymentModeTable) dialerConversationDb
				.getTableObject("Paymentmode");
		UserProfileRegisterTable userTable = (UserProfileRegisterTable) dialerConversationDb
				.getTableObject("UserInfo");

		// hide stausu for user info always retrieve all the details
		categoryBean = categoryTable.getAllCatgeoriesRowWise(ctx);
		paymentModeBean = paymentModeTable.getAllValues(ctx);
		userBean = userTable.getAllUsers_Hidden_NonHidden(ctx);

		boolean isDataAvailable = checkForEmptyData();
		if (isDataAvailable == false) {
			String msg = ctx.getResources().getString(
					R.string.nothing_available_to_export);
			ExceptionToastHandler.printToast_ForValidation(ctx, msg);
			return success;
		} else {
			try {

				csvFile = new File(root, finalFileName);
				String heading = getHeadingString(allDataCSVHeading);
				fstream = new FileWriter(csvFile);
				out = new BufferedWriter(fstream);

				out.write(heading);

				exportExpenseDataToCSV();
				exportBudgetDataToCSV();
				exportCategoryDataToCSV();

				exportPaymentModeDataToCSV();
				exportReminderDataToCSV();
				exportTransferDataToCSV();
				exportUserDataToCSV();

				out.close();
				fstream.close();
				success = true;
			} catch (Exception e) {
				String msg = ctx.getResources().getString(
						R.string.error_in_export);
				ExceptionToastHandler.printToast_ForValidation(ctx, msg);
				e.printStackTrace();

			}
		}

		return success;
	}

	private void exportExpenseDataToCSV() {
		if (allTransaction == null || allTransaction.size() <= 0) {
			return;
		}

		int len = allTransaction.size();
		for (int i = 0; i < len; i++) {
			String s = "";
			AddTransactionBean bean = allTransaction.get(i);
			String transactionType = getTransactionTypeString(bean
					.getTransactionType() + "");

			// check for picture
			if (bean != null) {

				if (bean.getB() != null) {
					containsBitmap = true;
				} else {
					containsBitmap = false;
				}

				String transactionId = bean.getTransactionId().toString();
				String tokenId = bean.getTokenID().toString();

				String picURL = getPicURL(0, transactionId, tokenId,
						containsBitmap);

				String model_type = "11";

				s = model_type + "," + TOKEN_ID + "," + transactionType + ","
						+ bean.getTransactionId() + "," + picURL + ","
						+ bean.getTokenID() + "," + bean.getCategory() + ","
						+ bean.getSubCategory() + "," + bean.getAmount() + ", "
						+ bean.getUpdation_date().getTime() + ", "
						+ bean.getServer_updation_date().getTime() + ","
						+ bean.getDate() + "," + bean.getLocation() + ","
						+ bean.getPicDescription() + "," + bean.getPaymentmode()
						+ "," + bean.getWithperson() + ","
						+ bean.getShown_on_homescreen() + ","
						+ bean.getWarranty() + ","
						+ bean.getTransactionReferenceId()
						+ ",-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,"
						+ bean.getTransaction_inserted_from() + ",-";
			}

			try {
				out.write("\n" + s);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private void exportBudgetDataToCSV() {
		if (budgetBean == null || budgetBean.size() <= 0) {
			return;
		}

		int len = budgetBean.size();
		String transaction_type;
		for (int i = 0; i < len; i++) {
			String s = "";
			BudgetBean budget_bean = budgetBean.get(i);

			if (budget_bean != null) {
				String model_type = "5";
				transaction_type = "-";
				s = model_type + "," + TOKEN_ID + "," + transaction_type + ","
						+ budget_bean.getTransactionId() + ",-,"
						+ budget_bean.getAccount() + ","
						+ budget_bean.getCategory() + ","
						+ budget_bean.getSubcategory() + ","
						+ budget_bean.getAmount() + ","
						+ budget_bean.getUpdation_date().getTime() + ","
						+ budget_bean.getServer_updation_date().getTime()
						+ ",-,-,"
						+ budget_bean.getDescription() + ","
						+ budget_bean.getPaymentMode() + ",-,"
						+ budget_bean.getShownOnHomeScreen()
						+ ",-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,"
						+ budget_bean.getDateFrom() + ","
						+ budget_bean.getDateTo() + ",-,-";
			}

			try {
				out.write("\n" + s);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private void exportTransferDataToCSV() {
		if (transferBean == null || transferBean.size() <= 0) {
			return;
		}

		int len = transferBean.size();
		String transaction_type = "-";
		for (int i = 0; i < len; i++) {
			String s = "";
			TransferBean transfer_bean = transferBean.get(i);

			if (transfer_bean != null) {
				String model_type = "4";

				s = model_type + "," + TOKEN_ID + "," + transaction_type + ","
						+ transfer_bean.getTransactionId() + ",-,-,"
						+ transfer_bean.getCategory() + ","
						+ transfer_bean.getSubcategory() + ","
						+ transfer_bean.getAmount() + ", "
						+ transfer_bean.getUpdation_date().getTime() + ", "
						+ transfer_bean.getServer_updation_date().getTime()
						+ "," + transfer_bean.getDate() + ",-,"
						+ transfer_bean.getDescription() + ","
						+ transfer_bean.getPaymentMode()
						+ ",-,-,-,-,-,-,-,-,-,-,-,"
						+ transfer_bean.getAccountFromId() + ","
						+ transfer_bean.getAccountToId() + ","
						+ transfer_bean.getIncomeTransactionId() + ", "
						+ transfer_bean.getExpenseTransactionId()
						+ ",-,-,-,-,-,-,-,-,-,-";
			}

			try {
				out.write("\n" + s);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private void exportCategoryDataToCSV() {
		if (categoryBean == null || categoryBean.size() <= 0) {
			return;
		}

		int len = categoryBean.size();
		String transaction_type = "-";
		for (int i = 0; i < len; i++) {
			String s = "";
			CategoryBean category_bean = categoryBean.get(i);
			if (category_bean != null) {

				// check for picture
				if (category_bean.getIcon() != null) {
					containsBitmap = true;
				} else {
					containsBitmap = false;
				}

				String transactionId = category_bean.getTransactionId()
						.toString();
				String tokenId = category_bean.getTokenId().toString();

				String picURL = getPicURL(6, transactionId, tokenId,
						containsBitmap);

				String model_type = "6";

				String sub_cat = "";
				category_bean.getSubCtageories().remove(null);
				if (category_bean.getSubCtageories() != null
						&& category_bean.getSubCtageories().size() > 0) {
					sub_cat = (String) category_bean.getSubCtageories().get(0);
					if (sub_cat.trim().equalsIgnoreCase(
									ctx.getResources().getString(
											R.string.nullString))) {
						sub_cat = "";
					}
				}
				s = model_type + "," + TOKEN_ID + "," + transaction_type + ","
						+ category_bean.getTransactionId() + "," + picURL + ",-,"
						+ category_bean.getCategory() + "," + sub_cat + ",-,"
						+ category_bean.getUpdation_date().getTime() + ", "
						+ category_bean.getServer_updation_date().getTime()
						+ ",-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,"
						+ category_bean.getHideStatus()
						+ ",-,-,-,-,-, "
						+ category_bean.getCategoryClass();
			}

			try {
				out.write("\n" + s);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private void exportReminderDataToCSV() {
		if (reminderBean == null || reminderBean.size() <= 0) {
			return;
		}
		int len = reminderBean.size();
		for (int i = 0; i < len; i++) {
			String s = "";
			ReminderBean reminderBeans = reminderBean.get(i);
			if (reminderBeans != null) {

				// check for picture
				if (reminderBeans.getReminderImage() != null) {
					containsBitmap = true;
				} else {
					containsBitmap = false;
				}

				String transactionId = reminderBeans.getTransactionId()
						.toString();
				String tokenId = reminderBeans.getTokenId().toString();

				String picURL = getPicURL(3, transactionId, tokenId,
						containsBitmap);

				String model_type = "3";

				s = model_type + "," + TOKEN_ID + ","
						+ reminderBeans.getReminderTransactionType() + ","
						+ reminderBeans.getTransactionId() + "," + picURL
						+ ","
						+ reminderBeans.getTokenId()
						+ ","
						+ reminderBeans.getReminderCategory()
						+ ","
						+ reminderBeans.getRemindersubCategory()
						+ ","
						+ reminderBeans.getReminderPrice()
						+ ","
						+ reminderBeans.getUpdation_date().getTime()
						+ ","
						+ reminderBeans.getServer_updation_date().getTime()
						+ ","
						+ reminderBeans.getReminderDate()
						+ ",-,"
						+ reminderBeans.getReminderDescription()
						+ ","
						+ reminderBeans.getReminderPaymentMode()
						+ ",-,-,-,-,"
						+ reminderBeans.getReminderHeading()
						+ ","
						+ reminderBeans.getReminderWhenToAlert()
						+ ","
						+ reminderBeans.getReminderTimePeriod()
						+ ","
						+ reminderBeans.isReminderHasSubAlarm()
						+ ","
						+ reminderBeans.getReminderRecurringType()
						+ ","
						+ reminderBeans.isReminderAlarmInvoked()
						+ ","
						+ reminderBeans.isReminderAlertOn()
						+ ",-,-,-,-,-,-,-,-,-,-,-,-,-,-";
			}

			try {
				out.write("\n" + s);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void exportPaymentModeDataToCSV() {
		if (paymentModeBean == null || paymentModeBean.size() <= 0) {
			return;
		}

		int len = paymentModeBean.size();
		String transaction_type = "-";

		for (int i = 0; i < len; i++) {
			String s = "";
			PaymentModeBean paymentBeans = paymentModeBean.get(i);
			if (paymentBeans != null) {
				String model_type = "7";

				s = model_type + "," + TOKEN_ID + "," + transaction_type + ","
						+ paymentBeans.getTransactionId() + ",-,-,-,-,-, "
						+ paymentBeans.getUpdation_date().getTime() + ", "
						+ paymentBeans.getServer_updation_date().getTime()
						+ ",-,-,-,"
						+ paymentBeans.getpaymentMode()
						+ ",-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,"
						+ paymentBeans.getHideStatus()
						+ ",-,-,-,-,-,-";
			}

			try {
				out.write("\n" + s);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private void exportUserDataToCSV() {

		if (userBean == null || userBean.size() <= 0) {
			return;
		}

		int len = userBean.size();
		String transaction_type = "-";

		for (int i = 0; i < len; i++) {

			String s = "";
			UserRegisterBean user_bean = userBean.get(i);
			if (user_bean != null) {
				String model_type = "10";

				s = model_type + "," + TOKEN_ID + "," + transaction_type
						+ ",-,-,"
						+ user_bean.getTokenId() + ",-,-,-,"
						+ user_bean.getUpdation_date().getTime() + ","
						+ user_bean.getServer_updation_date().getTime() + ",-,"
						+ user_bean.getSavelocationStatus()
						+ ",-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,-,"
						+ user_bean.getEmailAddress() + ","
						+ user_bean.getAddress() + "," + user_bean.getPassword()
						+ "," + user_bean.getHidestatus() + "," + user_bean.getDob()
						+ "," + user_bean.getUserName() + ",-,-,-,-";
			}

			try {
				out.write("\n" + s);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static String getHeadingString(String[] heading) {
		String heading1 = "";
		for (int i = 0; i < heading.length; i++) {
			if (heading1.trim().length() == 0) {
				heading1 = heading[i];
			} else {
				heading1 = heading1 + "," + heading[i];
			}
		}
		return heading1;
	}

	private static String type = "type";
	public static String[] allDataCSVHeading = { type, "token_id",
			"transaction_type", "transaction_id", "pic", "user_token_id",
			"category", "sub_category", "amount", "updation_date",
			"server_updation_date", "date", "location", "description",
			"paymentMode", "with_person", "shown_on_homescreen", "warranty",
			"transaction_reference_id", "reminder_heading",
			"reminder_when_to_alert", "reminder_time_period",
			"reminder_sub_alarm", "reminder_recurring_type", "reminder_alarm",
			"reminder_alert", "fromaccount", "toaccount",
			"income_transaction_id", "expense_transaction_id", "email_id",
			"address", "password", "hide_status", "user_dob", "user_name",
			"fromdate", "todate", "transaction_inserted_from", "class" };
	private static boolean canSaveFile = false;

	public static String getFileName(int export_type, Context ctx) {
		// ------date-time format
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH.mm");
		String time = sdf.format(cal.getTime());
		String fileExtention = "(" + time + ").csv";
		String fileExtentionXLS = "(" + time + ").xls";
		String fileExtentionPDF = "(" + time + ").pdf";

		if (export_type == 0) {
			return ctx.getResources().getString(R.string.mytransactions)
					+ fileExtention;
		} else if (export_type == 10) {
			return ctx.getResources().getString(R.string.mytransactions)
					+ fileExtentionXLS;
		} else if (export_type == 11) {
			return ctx.getResources().getString(R.string.mytransactions)
					+ fileExtentionPDF;
		} else {
			return ctx.getResources().getString(R.string.alldata)
					+ fileExtention;
		}

	}

	private boolean confirmDir(File dir) {
		if (dir.isDirectory()) {
			return true;
		} else {
			return dir.exists() ? false : dir.mkdirs();
		}
	}

	private static final int saveInExt = 2;

	public int whereToSaveCSV() {
		boolean status = SavingImageInSdCard
				.isExternalStorageWritable();
		int where = 2;
		if (status) {
			if (SavingImageInSdCard
					.getAvailableExternalMemorySize() > 4) {
				where = saveInExt;
			} else {
				where = 1;
			}
		} else {
			where = 0;
		}

		return where;
	}

	public int getAvailableInternalMemorySize() {
		File path = ctx.getFilesDir();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return (int) (availableBlocks * blockSize / (1048576));
	}

	public void canSaveFile(int wheretoSaveFile) {
		if (wheretoSaveFile == saveInExt) {
			canSaveFile = true;
			root = new File(Environment.getExternalStorageDirectory(),
					"/DEM_PRO_DATA_NEW/ExportData");
		} else if (wheretoSaveFile == 1) {
			canSaveFile = false;
			String msg = ctx.getString(R.string.not_enough_space_to_save_data_);
			ExceptionToastHandler.printToast_ForValidation(ctx, msg);
		} else {
			canSaveFile = false;
			String msg = ctx
					.getString(R.string.external_sd_card_is_not_mounted_);
			ExceptionToastHandler.printToast_ForValidation(ctx, msg);
		}
	}

	public String getPicURL(int Pic_Type, String transactionId, String tokenId,
			boolean containBitmap) {

		String picBaseURL = "";
		if (Pic_Type == 0) {
			picBaseURL = NetworkConnection.serverUrl("http://203.0.113.10/DemMobile/PicUrl/transaction_pics/");
		} else if (Pic_Type == 6) {
			picBaseURL = NetworkConnection.serverUrl("http://203.0.113.10/DemMobile/PicUrl/category_pics/");
		} else if (Pic_Type == 3) {
			picBaseURL = NetworkConnection.serverUrl("http://203.0.113.10/DemMobile/PicUrl/reminder_pics/");

		}
		UserRegisterHandler demHandler = UserRegisterHandler.getUserRegisterHandler(ctx);
		userBeanForPicUrl = demHandler.getAllUserBean();

		String picURL;
		String[] tokenID = tokenId.split("_");

		if (userBeanForPicUrl == null || userBeanForPicUrl.size() <= 0) {
			picURL = " ";
		} else if (userBeanForPicUrl.get(0).getTokenId()
				.equals("0_GUEST")) {
			picURL = " ";
		} else {
			if (containBitmap) {
				picURL = picBaseURL + transactionId + "_" + tokenID[0];
			} else {
				picURL = " ";
			}
		}

		return picURL;
	}

	public String getTransactionTypeString(String transactionTypeNumber) {
		return (transactionTypeNumber.equalsIgnoreCase("1") ? "Income"
				: "Expense");
	}

	public void showDialog(String text) {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(ctx, text, R.color.grey);
		}
		if (progressDialog != null && !progressDialog.isShowing()
				&& !ctx.isFinishing()) {
			progressDialog.show();
		}
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	public void cancelDialog() {
		if (progressDialog != null && !ctx.isFinishing()) {
			progressDialog.cancel();
		}
	}

	private boolean checkForEmptyData() {
		if ((allTransaction != null && allTransaction.size() > 0)
				|| (budgetBean != null && budgetBean.size() > 0)
				|| (categoryBean != null && categoryBean.size() > 0)
				|| (paymentModeBean != null && paymentModeBean.size() > 0)
				|| (transferBean != null && transferBean.size() > 0)
				|| (reminderBean != null && reminderBean.size() > 0)
				|| (userBeanForPicUrl != null && userBeanForPicUrl.size() > 0)) {
			return true;
		} else {
			return false;
		}

	}

	private void showViewReportsPath(final File file) {
		ctx.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// put an alert to show where the file is stored
				EmailBackupPopup emailBackupPopup = new EmailBackupPopup(ctx,
						file);
				emailBackupPopup.show();
				if (settingFrag.viewReportsPath != null && settingFrag.viewReportsPath.getVisibility() == View.GONE) {
					AppSharedPreferences pref = AppSharedPreferences
							.getInstance(ctx);
					pref.commitBooleanValue(
							AppSharedPreferences.IsViewReportPathShown, true);
					settingFrag.viewReportsPath.setVisibility(View.VISIBLE);

				}
				settingFrag.viewReportsPath.setText("*" + root.toString());

			}
		});
	}

}
