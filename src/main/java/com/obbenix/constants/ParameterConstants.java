/*
 * Holds process-wide state in public static fields that any class can read and change, plus
 * currency lookup tables. The flags and the counter keep their values only for the life of the
 * process, because each new process runs the field initializers again and they start at false and
 * 0. The currency data is three pairs of parallel arrays, each read by matching position: items
 * with countries, currencyToRemove with currencyToConvert, and changeToRemove with
 * changeToConvert. Between them the two remove arrays hold the old_items names, and their paired
 * convert arrays give, at the same index, the entry of items each name becomes.
 */
package com.obbenix.constants;

/**
 * Values shared across screens: run-time flags, intent extra keys and the currency lists.
 */
public class ParameterConstants {

	/* Set once the lock screen has been started for this run, so it is not started twice. */
	public static boolean lockscreen_shown = false;

	/* Added to the time of each transaction a reminder books, so two bookings in the same
	 * millisecond still get different ids. Reset when the app starts. */
	public static int reminder_addMillis = 0;

	/* Set while a logout request is on its way to the server. */
	public static boolean logout_clicked = false;

	/* Set while the user's data is being downloaded from the server after sign-in. */
	public static boolean DOWNLOAD_STARTED = false;

	/* Whether an ad banner takes space at the bottom of the home screen. */
	public static boolean ADS_STATUS = false;

	/* Intent extra keys. */
	public static final String ROW_ID_REMINDER = "ROW_ID_REMINDER";
	/**
	 * Like ROW_ID_REMINDER, the key's text is its own name. The sending and receiving screens must
	 * both use the constant: a key spelled differently reads back as absent, and the Intent getter
	 * then returns its default, such as null for getStringExtra.
	 */
	public static final String TRANSACTIONID = "TRANSACTIONID";

	/**
	 * Currencies as "code - symbol", in the order of their country names (countries holds the name
	 * at the same index). The currency screens sort both arrays in place by country name, so they
	 * are kept in that order here and an index such as the default 107 (US dollar) never moves.
	 */
	public static String[] items = {
			"AFN - ؋", "ALL - Lek", "AOA - Kz", "ARS - $", "AWG - ƒ", "AUD - $",
			"AZN - ман", "BSD - $", "BHD - .د.ب", "BDT - ৳", "BBD - $", "BZD - BZ$",
			"BMD - $", "BTN - Nu.", "BOB - Bs.", "BWP - P", "BRL - R$", "BND - $",
			"BGN - лв", "KHR - ៛", "CAD - $", "KYD - $", "CLP - $", "CNY - ¥",
			"COP - $", "CRC - ₡", "HRK - kn", "CUP - ₱", "CZK - Kč", "DKK - kr",
			"DOP - RD$", "XCD - $", "EGP - £", "ERN - Nfk", "EUR - €", "FKP - £",
			"FJD - $", "GHS - ₵", "GIP - £", "GTQ - Q", "GYD - $", "HNL - L",
			"HKD - $", "HUF - Ft", "ISK - kr", "INR - ₹", "IDR - Rp", "IRR - ﷼",
			"ILS - ₪", "JMD - J$", "JPY - ¥", "JOD - JD", "KZT - ₸", "KES - KSh",
			"KPW - ₩", "KRW - ₩", "KWD - KD", "KGS - сом", "LAK - ₭", "LBP - £",
			"LRD - $", "MKD - ден", "MGA - Ar", "MYR - RM", "MUR - ₨", "MXN - $",
			"MNT - ₮", "MAD - DH", "MZN - MT", "NAD - $", "NPR - ₨", "ANG - ƒ",
			"NZD - $", "NIO - C$", "NGN - ₦", "NOK - kr", "OMR - ﷼", "PKR - ₨",
			"PAB - B/.", "PYG - Gs", "PEN - S/.", "PHP - ₱", "PLN - zł", "QAR - ﷼",
			"RON - lei", "RUB - руб", "SHP - £", "SAR - ﷼", "RSD - Дин.", "SCR - ₨",
			"SGD - $", "SBD - $", "SOS - S", "ZAR - R", "LKR - ₨", "SRD - $",
			"SEK - kr", "CHF - CHF", "SYP - £", "TWD - NT$", "TZS - TSh", "THB - ฿",
			"TTD - TT$", "TRY - ₺", "UAH - ₴", "AED - د.إ", "GBP - £", "USD - $",
			"UYU - $U", "UZS - сўм", "VUV - VT", "VEF - Bs", "VND - ₫", "XOF - CFA",
			"YER - ﷼", "ZMW - ZK" };

	/* Country (or area) of each entry of items, same index. */
	public static String[] countries = {
			"Afghanistan", "Albania", "Angola", "Argentina",
			"Aruba", "Australia", "Azerbaijan", "Bahamas",
			"Bahrain", "Bangladesh", "Barbados", "Belize",
			"Bermuda", "Bhutan", "Bolivia", "Botswana",
			"Brazil", "Brunei Darussalam", "Bulgaria", "Cambodia",
			"Canada", "Cayman Islands", "Chile", "China",
			"Colombia", "Costa Rica", "Croatia", "Cuba",
			"Czech Republic", "Denmark", "Dominican Republic", "East Caribbean",
			"Egypt", "Eritrea", "Euro Member Countries", "Falkland Islands",
			"Fiji", "Ghana", "Gibraltar", "Guatemala",
			"Guyana", "Honduras", "Hong Kong", "Hungary",
			"Iceland", "India", "Indonesia", "Iran",
			"Israel", "Jamaica", "Japan", "Jordan",
			"Kazakhstan", "Kenya", "Korea (North)", "Korea (South)",
			"Kuwait", "Kyrgyzstan", "Laos", "Lebanon",
			"Liberia", "Macedonia", "Madagascar", "Malaysia",
			"Mauritius", "Mexico", "Mongolia", "Morocco",
			"Mozambique", "Namibia", "Nepal", "Netherlands Antilles",
			"New Zealand", "Nicaragua", "Nigeria", "Norway",
			"Oman", "Pakistan", "Panama", "Paraguay",
			"Peru", "Philippines", "Poland", "Qatar",
			"Romania", "Russia", "Saint Helena", "Saudi Arabia",
			"Serbia", "Seychelles", "Singapore", "Solomon Islands",
			"Somalia", "South Africa", "Sri Lanka", "Suriname",
			"Sweden", "Switzerland", "Syria", "Taiwan",
			"Tanzania", "Thailand", "Trinidad and Tobago", "Turkey",
			"Ukraine", "United Arab Emirates", "United Kingdom", "United States",
			"Uruguay", "Uzbekistan", "Vanuatu", "Venezuela",
			"Viet Nam", "West African CFA", "Yemen", "Zambia" };

	/**
	 * The currency list of the older version, as it stored it. Its stored index refers to this
	 * list sorted, so entries must not be added, removed or changed.
	 */
	public static String[] old_items = {
			"Dollar - $", "Pound - £", "Euro - €", "Indian Rupee - ₹",
			"Yen - ¥", "Kips - ₭", "Nairas - ₦", "Reais - R$",
			"Colón - ₡", "Kroner - kr", "Tugriks - ₮", "Baht - ฿",
			"Dong - ₫", "Córdoba - C$", "Kwanza - Kz", "Ruble - р.",
			"Boliviano - Bs.", "Ariary - Ar", "Shekel - ₪", "Cedi - ₵",
			"Drachma - ₯", "Koruna - Kč", "Nakfa - Nfk", "Lev - лв",
			"Ngultrum - Nu.", "Lei - lei", "Aruba Guilder - ƒ", "Denars - ден",
			"Albania - Lek", "Afghani - ؋", "Argentina Peso - $", "Australia Dollar - $",
			"Azerbaijan Manat - ман", "Bahamas Dollar - $", "Barbados Dollar - $", "Belize Dollar - BZ$",
			"Bermuda Dollar - $", "Bolivia Boliviano - $b", "Botswana Pula - P", "Bulgaria Lev - лв",
			"Brazil Real - R$", "Brunei Darussalam Dollar - $", "Cambodia Riel - ៛", "Canada Dollar - $",
			"Cayman Islands Dollar - $", "Chile Peso - $", "China Yuan Renminbi - ¥", "Colombia Peso - $",
			"Costa Rica Colon - ₡", "Croatia Kuna - kn", "Cuba Peso - ₱", "Czech Republic Koruna - Kč",
			"Denmark Krone - kr", "Dominican Republic Peso - RD$", "East Caribbean Dollar - $", "Egypt Pound - £",
			"El Salvador Colon - $", "Estonia Kroon - kr", "Euro Member Countries - €", "Falkland Islands Pound - £",
			"Fiji Dollar - $", "Ghana Cedis - ¢", "Gibraltar Pound - £", "Guatemala Quetzal - Q",
			"Guernsey Pound - £", "Guyana Dollar - $", "Honduras Lempira - L", "Hong Kong Dollar - $",
			"Hungary Forint - Ft", "Iceland Krona - kr", "Indonesia Rupiah - Rp", "Iran Rial - ﷼",
			"Isle of Man Pound - £", "Israel Shekel - ₪", "Jamaica Dollar - J$", "Japan Yen - ¥",
			"Jersey Pound - £", "Kazakhstan Tenge - лв", "Korea (North) Won - ₩", "Korea (South) Won - ₩",
			"Kyrgyzstan Som - лв", "Laos Kip - ₭", "Latvia Lat - Ls", "Lebanon Pound - £",
			"Liberia Dollar - $", "Lithuania Litas - Lt", "Macedonia Denar - ден", "Malaysia Ringgit - RM",
			"Mauritius Rupee - ₨", "Mexico Peso - $", "Mongolia Tughrik - ₮", "Mozambique Metical - MT",
			"Namibia Dollar - $", "Nepal Rupee - ₨", "Netherlands Antilles Guilder - ƒ", "New Zealand Dollar - $",
			"Nicaragua Cordoba - C$", "Nigeria Naira - ₦", "Norway Krone - kr", "Oman Rial - ﷼",
			"Pakistan Rupee - ₨", "Panama Balboa - B/.", "Paraguay Guarani - Gs", "Peru Nuevo Sol - S/.",
			"Philippines Peso - ₱", "Poland Zloty - zł", "Qatar Riyal - ﷼", "Romania New Leu - lei",
			"Russia Ruble - руб", "Saint Helena Pound - £", "Saudi Arabia Riyal - ﷼", "Serbia Dinar - Дин.",
			"Seychelles Rupee - ₨", "Singapore Dollar - $", "Solomon Islands Dollar - $", "Somalia Shilling - S",
			"South Africa Rand - R", "Sri Lanka Rupee - ₨", "Sweden Krona - kr", "Switzerland Franc - CHF",
			"Suriname Dollar - $", "Syria Pound - £", "Taiwan New Dollar - NT$", "Thailand Baht - ฿",
			"Trinidad and Tobago Dollar - TT$", "Turkey Lira - ₤", "Tuvalu Dollar - $", "Ukraine Hryvna - ₴",
			"United Kingdom Pound - £", "United States Dollar - $", "Uruguay Peso - $U", "Uzbekistan Som - лв",
			"Venezuela Boliva - Bs", "Viet Nam Dong - ₫", "Yemen Rial - ﷼", "Zimbabwe Dollar - Z$",
			"Bangladeshi taka - ৳", "Emirati Dirham - د.إ" };

	/**
	 * Currencies of the older list that are no longer in use, and what each is stored as instead
	 * (same index).
	 */
	public static String[] currencyToRemove = {
			"Drachma - ₯", "El Salvador Colon - $", "Estonia Kroon - kr",
			"Latvia Lat - Ls", "Lithuania Litas - Lt", "Zimbabwe Dollar - Z$" };
	/**
	 * Drachma, Estonia Kroon, Latvia Lat and Lithuania Litas become EUR - €, while El Salvador
	 * Colon and Zimbabwe Dollar become USD - $, so one target can appear more than once. Both
	 * arrays hold six entries and are paired by position alone, so they must keep the same length
	 * and order; adding a name to one without the other shifts every later pair.
	 */
	public static String[] currencyToConvert = {
			"EUR - €", "USD - $", "EUR - €",
			"EUR - €", "EUR - €", "USD - $" };

	/* The rest of the older list, and the entry of items each one becomes (same index). */
	public static String[] changeToRemove = {
			"Dollar - $", "Pound - £", "Euro - €", "Indian Rupee - ₹",
			"Yen - ¥", "Kips - ₭", "Nairas - ₦", "Reais - R$",
			"Colón - ₡", "Kroner - kr", "Tugriks - ₮", "Baht - ฿",
			"Dong - ₫", "Córdoba - C$", "Kwanza - Kz", "Ruble - р.",
			"Boliviano - Bs.", "Ariary - Ar", "Shekel - ₪", "Cedi - ₵",
			"Koruna - Kč", "Nakfa - Nfk", "Lev - лв", "Ngultrum - Nu.",
			"Lei - lei", "Aruba Guilder - ƒ", "Denars - ден", "Albania - Lek",
			"Afghani - ؋", "Argentina Peso - $", "Australia Dollar - $", "Azerbaijan Manat - ман",
			"Bahamas Dollar - $", "Barbados Dollar - $", "Belize Dollar - BZ$", "Bermuda Dollar - $",
			"Bolivia Boliviano - $b", "Botswana Pula - P", "Bulgaria Lev - лв", "Brazil Real - R$",
			"Brunei Darussalam Dollar - $", "Cambodia Riel - ៛", "Canada Dollar - $", "Cayman Islands Dollar - $",
			"Chile Peso - $", "China Yuan Renminbi - ¥", "Colombia Peso - $", "Costa Rica Colon - ₡",
			"Croatia Kuna - kn", "Cuba Peso - ₱", "Czech Republic Koruna - Kč", "Denmark Krone - kr",
			"Dominican Republic Peso - RD$", "East Caribbean Dollar - $", "Egypt Pound - £", "Euro Member Countries - €",
			"Falkland Islands Pound - £", "Fiji Dollar - $", "Ghana Cedis - ¢", "Gibraltar Pound - £",
			"Guatemala Quetzal - Q", "Guernsey Pound - £", "Guyana Dollar - $", "Honduras Lempira - L",
			"Hong Kong Dollar - $", "Hungary Forint - Ft", "Iceland Krona - kr", "Indonesia Rupiah - Rp",
			"Iran Rial - ﷼", "Isle of Man Pound - £", "Israel Shekel - ₪", "Jamaica Dollar - J$",
			"Japan Yen - ¥", "Jersey Pound - £", "Kazakhstan Tenge - лв", "Korea (North) Won - ₩",
			"Korea (South) Won - ₩", "Kyrgyzstan Som - лв", "Laos Kip - ₭", "Lebanon Pound - £",
			"Liberia Dollar - $", "Macedonia Denar - ден", "Malaysia Ringgit - RM", "Mauritius Rupee - ₨",
			"Mexico Peso - $", "Mongolia Tughrik - ₮", "Mozambique Metical - MT", "Namibia Dollar - $",
			"Nepal Rupee - ₨", "Netherlands Antilles Guilder - ƒ", "New Zealand Dollar - $", "Nicaragua Cordoba - C$",
			"Nigeria Naira - ₦", "Norway Krone - kr", "Oman Rial - ﷼", "Pakistan Rupee - ₨",
			"Panama Balboa - B/.", "Paraguay Guarani - Gs", "Peru Nuevo Sol - S/.", "Philippines Peso - ₱",
			"Poland Zloty - zł", "Qatar Riyal - ﷼", "Romania New Leu - lei", "Russia Ruble - руб",
			"Saint Helena Pound - £", "Saudi Arabia Riyal - ﷼", "Serbia Dinar - Дин.", "Seychelles Rupee - ₨",
			"Singapore Dollar - $", "Solomon Islands Dollar - $", "Somalia Shilling - S", "South Africa Rand - R",
			"Sri Lanka Rupee - ₨", "Sweden Krona - kr", "Switzerland Franc - CHF", "Suriname Dollar - $",
			"Syria Pound - £", "Taiwan New Dollar - NT$", "Thailand Baht - ฿", "Trinidad and Tobago Dollar - TT$",
			"Turkey Lira - ₤", "Tuvalu Dollar - $", "Ukraine Hryvna - ₴", "United Kingdom Pound - £",
			"United States Dollar - $", "Uruguay Peso - $U", "Uzbekistan Som - лв", "Venezuela Boliva - Bs",
			"Viet Nam Dong - ₫", "Yemen Rial - ﷼", "Bangladeshi taka - ৳", "Emirati Dirham - د.إ" };
	/**
	 * 132 entries, one for each entry of changeToRemove in the same order. Worked pair: index 3
	 * there is Indian Rupee - ₹, so index 3 here is INR - ₹. Several old names share a target:
	 * Pound, Guernsey Pound, Isle of Man Pound, Jersey Pound and United Kingdom Pound all become
	 * GBP - £, and Tuvalu Dollar becomes AUD - $. Some targets also change the symbol, as Turkey
	 * Lira - ₤ becomes TRY - ₺ and Bolivia Boliviano - $b becomes BOB - Bs., so the target cannot
	 * be worked out from the old string and each pair is kept by hand.
	 */
	public static String[] changeToConvert = {
			"USD - $", "GBP - £", "EUR - €", "INR - ₹", "JPY - ¥", "LAK - ₭",
			"NGN - ₦", "BRL - R$", "CRC - ₡", "DKK - kr", "MNT - ₮", "THB - ฿",
			"VND - ₫", "NIO - C$", "AOA - Kz", "RUB - руб", "BOB - Bs.", "MGA - Ar",
			"ILS - ₪", "GHS - ₵", "CZK - Kč", "ERN - Nfk", "BGN - лв", "BTN - Nu.",
			"RON - lei", "AWG - ƒ", "MKD - ден", "ALL - Lek", "AFN - ؋", "ARS - $",
			"AUD - $", "AZN - ман", "BSD - $", "BBD - $", "BZD - BZ$", "BMD - $",
			"BOB - Bs.", "BWP - P", "BGN - лв", "BRL - R$", "BND - $", "KHR - ៛",
			"CAD - $", "KYD - $", "CLP - $", "CNY - ¥", "COP - $", "CRC - ₡",
			"HRK - kn", "CUP - ₱", "CZK - Kč", "DKK - kr", "DOP - RD$", "XCD - $",
			"EGP - £", "EUR - €", "FKP - £", "FJD - $", "GHS - ₵", "GIP - £",
			"GTQ - Q", "GBP - £", "GYD - $", "HNL - L", "HKD - $", "HUF - Ft",
			"ISK - kr", "IDR - Rp", "IRR - ﷼", "GBP - £", "ILS - ₪", "JMD - J$",
			"JPY - ¥", "GBP - £", "KZT - ₸", "KPW - ₩", "KRW - ₩", "KGS - сом",
			"LAK - ₭", "LBP - £", "LRD - $", "MKD - ден", "MYR - RM", "MUR - ₨",
			"MXN - $", "MNT - ₮", "MZN - MT", "NAD - $", "NPR - ₨", "ANG - ƒ",
			"NZD - $", "NIO - C$", "NGN - ₦", "NOK - kr", "OMR - ﷼", "PKR - ₨",
			"PAB - B/.", "PYG - Gs", "PEN - S/.", "PHP - ₱", "PLN - zł", "QAR - ﷼",
			"RON - lei", "RUB - руб", "SHP - £", "SAR - ﷼", "RSD - Дин.", "SCR - ₨",
			"SGD - $", "SBD - $", "SOS - S", "ZAR - R", "LKR - ₨", "SEK - kr",
			"CHF - CHF", "SRD - $", "SYP - £", "TWD - NT$", "THB - ฿", "TTD - TT$",
			"TRY - ₺", "AUD - $", "UAH - ₴", "GBP - £", "USD - $", "UYU - $U",
			"UZS - сўм", "VEF - Bs", "VND - ₫", "YER - ﷼", "BDT - ৳", "AED - د.إ" };
}
