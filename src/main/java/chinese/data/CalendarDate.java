package chinese.data;

/**
 * One cell of a month grid: a western day, its lunar date, and whether it belongs to the month the
 * page shows (grids are padded with days of the neighbouring months).
 */
public class CalendarDate {
    private final boolean isInThisMonth;
    private boolean isSelect;
    private final Solar solar;
    private final Lunar lunar;

    public CalendarDate(boolean isInThisMonth, boolean isSelect, Solar solar, Lunar lunar) {
        this.isInThisMonth = isInThisMonth;
        this.isSelect = isSelect;
        this.solar = solar;
        this.lunar = lunar;
    }

    public boolean isInThisMonth() {
        return isInThisMonth;
    }

    /** Whether the cell is chosen in a multiple-choice calendar. */
    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public Solar getSolar() {
        return solar;
    }

    public Lunar getLunar() {
        return lunar;
    }
}
