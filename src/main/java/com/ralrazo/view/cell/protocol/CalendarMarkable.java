/*
 * Contract for a view that takes a MarkSetup and then displays its mark.
 */
package com.ralrazo.view.cell.protocol;

import com.ralrazo.model.MarkSetup;

public interface CalendarMarkable {
    public void setMarkSetup(MarkSetup markSetup);
    public void setMarkToView();
}
