package in.velsario.model;

/**
 * One day of a custom export range, as day, month and year strings read from the database.
 */
public class Custom {
	/**
	 * Fields start as empty strings, not null, so the getters of an unfilled day return "".
	 */
	private String day = "";
	private String month = "";
	private String year = "";

	public Custom() {
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getDay() {
		return day;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getMonth() {
		return month;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getYear() {
		return year;
	}
}
