/*
 * Immutable layout of a grid that scrolls sideways: a fixed time column timeWidth wide, followed
 * by columnCount columns each columnWidth wide, seen through a window width wide at scroll offset.
 * It works out where each column sits, the full content width and which columns are in view. Two
 * viewports are equal when all five fields match.
 */
package app.calendar;

import android.widget.FrameLayout;

public final class ScheduleViewport {
   public final int columnCount;
   public final int columnWidth;
   public final int offset;
   public final int timeWidth;
   public final int width;

   public ScheduleViewport() {
      // All fields are zero, so visibleRange returns the empty P1.f_2.d because columnWidth is 0.
      this(0, 0, 0, 0, 0);
   }

   public ScheduleViewport(int width, int offset, int timeWidth, int columnWidth, int columnCount) {
      this.width = width;
      this.offset = offset;
      this.timeWidth = timeWidth;
      this.columnWidth = columnWidth;
      this.columnCount = columnCount;
   }

   public final FrameLayout.LayoutParams layoutParamsFor(int column) {
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.columnWidth, -1);
      // Columns start after the time column: timeWidth 48, columnWidth 100 and column 2 give
      // leftMargin 248. The height -1 is MATCH_PARENT.
      params.leftMargin = this.timeWidth + this.columnWidth * column;
      // The width ends one short of columnWidth, so 100 becomes 99.
      params.width += -1;
      return params;
   }

   public final int getColumnWidth() {
      return this.columnWidth;
   }

   public final int totalWidth() {
      // Three columns of 100 plus a timeWidth of 48 give 348.
      return this.columnCount * this.columnWidth + this.timeWidth;
   }

   public final int getOffset() {
      return this.offset;
   }

   public final int getTimeWidth() {
      return this.timeWidth;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      }
      if (!(other instanceof ScheduleViewport)) {
         return false;
      }
      ScheduleViewport viewport = (ScheduleViewport) other;
      if (this.width != viewport.width) {
         return false;
      }
      if (this.offset != viewport.offset) {
         return false;
      }
      if (this.timeWidth != viewport.timeWidth) {
         return false;
      }
      if (this.columnWidth != viewport.columnWidth) {
         return false;
      }
      return this.columnCount == viewport.columnCount;
   }

   // Range of column indices visible in the area right of the time column.
   public final P1.f_2 visibleRange() {
      int columnWidth = this.columnWidth;
      // Catches both division by zero and a window no wider than the time column; both cases
      // return the empty range.
      if (columnWidth != 0 && this.width > this.timeWidth) {
         // With offset 150, width 300, timeWidth 48, columnWidth 100 and columnCount 5, first is
         // 150/100 = 1 and last is min(4, 401/100) = 4.
         return new P1.f_2(this.offset / columnWidth, Math.min(this.columnCount - 1, (this.offset + this.width - this.timeWidth - 1) / columnWidth), 1);
      } else {
         return P1.f_2.d;
      }
   }

   public final int getWidth() {
      return this.width;
   }

   @Override
   public final int hashCode() {
      // Mixes the fields in the same order equals compares them, using factor 31 at each step
      // through L.u_2.b.
      int hash = Integer.hashCode(this.width) * 31;
      hash = L.u_2.b(this.offset, hash, 31);
      hash = L.u_2.b(this.timeWidth, hash, 31);
      hash = L.u_2.b(this.columnWidth, hash, 31);
      return Integer.hashCode(this.columnCount) + hash;
   }

   @Override
   public final String toString() {
      return "ScheduleViewport(width=" + this.width + ", offset=" + this.offset + ", timeWidth=" + this.timeWidth + ", columnWidth=" + this.columnWidth
              + ", columnCount=" + this.columnCount + ")";
   }
}
