/*
 * Fills a dialog table of seven rows, each with a name, a date and three cells, from a schedule
 * object and two lists. Each row r uses text views tvSlot(5r+1) for names.get(r), tvSlot(5r+2) for
 * dates.get(r) and tvSlot(5r+3+c) for cell c. The setters store a value, set a dirty bit and
 * request a rebind. executeBindings then snapshots and clears the dirty words under the lock and
 * rewrites only the views that depend on the bits that were set. A cell's text and color come from
 * schedule.getType(r, c): 1.0 picks the type-1 label and first color, 2.0 the type-2 label, and
 * any other value no label; both non-1 cases use the second color.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.framework.util.DateUtils;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.model.DoctorSchedule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DialogDoctorScheduleTableBinding extends ViewDataBinding {

   /**
    * No included layouts, so mapBindings gets null for this argument.
    */
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   /**
    * Maps the two views that carry layout ids, not binding tags, to their fixed slots in the views
    * array built by mapBindings.
    */
   private static final SparseIntArray sViewsWithIds = new SparseIntArray();
   /**
    * Only located by id and exposed. executeBindings never writes it, so its text belongs to
    * whoever holds the binding.
    */
   public final EditText tvRemark;
   /**
    * Read once per pass in executeBindings. While it is null, every cell gets type 0.0, which
    * matches neither 1.0 nor 2.0, so cells show no label and the second color.
    */
   private DoctorSchedule.DoctorScheduleData mSchedule;
   /**
    * In word 0, bits 1, 2 and 4 mark schedule, names and dates, and bit 8 marks a full rebind. All
    * other bits in the three words serve only as scratch inside executeBindings. The constructor
    * replaces the -1 start values through invalidateAll.
    */
   private long mDirtyFlags = -1L;
   /**
    * Second scratch word. executeBindings sets branch bits in it and reads some of them back in
    * the same pass; the lock only guards the reset to zero.
    */
   private long mDirtyFlags1 = -1L;
   private long mDirtyFlags2 = -1L;
   /**
    * The slot fields are numbered by their index in the views array, not by row. Index 10 is row
    * 1's third cell, because 5*1+3+2 = 10.
    */
   private final TextView tvSlot10;
   private final TextView tvSlot11;
   private final TextView tvSlot12;
   private final TextView tvSlot13;
   private final TextView tvSlot14;
   private final TextView tvSlot15;
   private final TextView tvSlot16;
   private final TextView tvSlot17;
   private final TextView tvSlot18;
   private final TextView tvSlot19;
   private final TextView tvSlot2;
   private final TextView tvSlot20;
   private final TextView tvSlot21;
   private final TextView tvSlot22;
   private final TextView tvSlot23;
   private final TextView tvSlot24;
   private final TextView tvSlot25;
   private final TextView tvSlot26;
   private final TextView tvSlot27;
   private final TextView tvSlot28;
   private final TextView tvSlot29;
   private final TextView tvSlot3;
   private final TextView tvSlot30;
   private final TextView tvSlot31;
   private final TextView tvSlot32;
   private final TextView tvSlot33;
   private final TextView tvSlot34;
   private final TextView tvSlot35;
   private final TextView tvSlot4;
   private final TextView tvSlot5;
   private final TextView tvSlot6;
   private final TextView tvSlot7;
   private final TextView tvSlot8;
   private final TextView tvSlot9;
   /**
    * Found through sViewsWithIds at index 36 and never bound here.
    */
   public final View viewIcon;
   /**
    * Root of the layout at views[0]. Its tag is cleared once mapping is done.
    */
   private final LinearLayout mRootLayout;
   private final TextView tvSlot1;
   /**
    * Raw list that executeBindings casts element by element to String. When not null, it needs at
    * least seven entries, since indexes 0 to 6 are read.
    */
   private List mNames;
   /**
    * Raw list of Date. When not null, indexes 0 to 6 are read, so it needs at least seven entries.
    */
   private List mDates;

   static {
      // Indexes 36 and 37 come after the root (0) and the 35 tagged slots (1 to 35), so the array
      // size of 38 covers all of them.
      sViewsWithIds.put(R.id.view_icon, 36);
      sViewsWithIds.put(R.id.tv_remark, 37);
   }


   /**
    * Maps the inflated view tree into fields, then marks everything dirty so the first pass writes
    * every bound view. The final 0 passed to super means no observable fields are tracked, which
    * matches onFieldChange always returning false.
    */
   public DialogDoctorScheduleTableBinding(DataBindingComponent bindingComponent, View root) {
      super(bindingComponent, root, 0);
      // Returns a 38-element array. Tagged views land at the index in their binding tag, and the
      // two id views land at the indexes given in sViewsWithIds.
      Object[] views = mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds);
      this.mRootLayout = (LinearLayout)views[0];
      // Clears the binding tag so later lookups by tag do not match this view again. Each tagged
      // slot below is cleared the same way.
      this.mRootLayout.setTag(null);
      this.tvSlot1 = (TextView)views[1];
      this.tvSlot1.setTag(null);
      this.tvSlot10 = (TextView)views[10];
      this.tvSlot10.setTag(null);
      this.tvSlot11 = (TextView)views[11];
      this.tvSlot11.setTag(null);
      this.tvSlot12 = (TextView)views[12];
      this.tvSlot12.setTag(null);
      this.tvSlot13 = (TextView)views[13];
      this.tvSlot13.setTag(null);
      this.tvSlot14 = (TextView)views[14];
      this.tvSlot14.setTag(null);
      this.tvSlot15 = (TextView)views[15];
      this.tvSlot15.setTag(null);
      this.tvSlot16 = (TextView)views[16];
      this.tvSlot16.setTag(null);
      this.tvSlot17 = (TextView)views[17];
      this.tvSlot17.setTag(null);
      this.tvSlot18 = (TextView)views[18];
      this.tvSlot18.setTag(null);
      this.tvSlot19 = (TextView)views[19];
      this.tvSlot19.setTag(null);
      this.tvSlot2 = (TextView)views[2];
      this.tvSlot2.setTag(null);
      this.tvSlot20 = (TextView)views[20];
      this.tvSlot20.setTag(null);
      this.tvSlot21 = (TextView)views[21];
      this.tvSlot21.setTag(null);
      this.tvSlot22 = (TextView)views[22];
      this.tvSlot22.setTag(null);
      this.tvSlot23 = (TextView)views[23];
      this.tvSlot23.setTag(null);
      this.tvSlot24 = (TextView)views[24];
      this.tvSlot24.setTag(null);
      this.tvSlot25 = (TextView)views[25];
      this.tvSlot25.setTag(null);
      this.tvSlot26 = (TextView)views[26];
      this.tvSlot26.setTag(null);
      this.tvSlot27 = (TextView)views[27];
      this.tvSlot27.setTag(null);
      this.tvSlot28 = (TextView)views[28];
      this.tvSlot28.setTag(null);
      this.tvSlot29 = (TextView)views[29];
      this.tvSlot29.setTag(null);
      this.tvSlot3 = (TextView)views[3];
      this.tvSlot3.setTag(null);
      this.tvSlot30 = (TextView)views[30];
      this.tvSlot30.setTag(null);
      this.tvSlot31 = (TextView)views[31];
      this.tvSlot31.setTag(null);
      this.tvSlot32 = (TextView)views[32];
      this.tvSlot32.setTag(null);
      this.tvSlot33 = (TextView)views[33];
      this.tvSlot33.setTag(null);
      this.tvSlot34 = (TextView)views[34];
      this.tvSlot34.setTag(null);
      this.tvSlot35 = (TextView)views[35];
      this.tvSlot35.setTag(null);
      this.tvSlot4 = (TextView)views[4];
      this.tvSlot4.setTag(null);
      this.tvSlot5 = (TextView)views[5];
      this.tvSlot5.setTag(null);
      this.tvSlot6 = (TextView)views[6];
      this.tvSlot6.setTag(null);
      this.tvSlot7 = (TextView)views[7];
      this.tvSlot7.setTag(null);
      this.tvSlot8 = (TextView)views[8];
      this.tvSlot8.setTag(null);
      this.tvSlot9 = (TextView)views[9];
      this.tvSlot9.setTag(null);
      // The two id-mapped views keep their tags, because tag clearing applies only to the tagged
      // views.
      this.tvRemark = (EditText)views[37];
      this.viewIcon = (View)views[36];
      // Links the root view to this binding so the binding can be found from the view later.
      this.setRootTag(root);
      // Replaces the -1 start values with only the full-rebind bit and schedules a pass. Without
      // this, the first pass would see all bits set, including scratch bits.
      this.invalidateAll();
   }

   /**
    * Forces the next pass to rebind every view. Bit 8 is part of each of the masks 9, 0xa and 0xc
    * that executeBindings tests.
    */
   public void invalidateAll() {
      synchronized(this) {
         // Only the full-rebind bit is set. Scratch words are zeroed so no branch bits from an
         // earlier state remain before the pass sets them again.
         this.mDirtyFlags = 8L;
         this.mDirtyFlags1 = 0L;
         this.mDirtyFlags2 = 0L;
      }
      // Called outside the lock, so a setter that runs between the reset and this call just adds
      // its own bit to the pending work.
      this.requestRebind();
   }

   /**
    * True while any of the three words is nonzero. After executeBindings clears all three under
    * the lock, this returns false until a setter or invalidateAll marks new work.
    */
   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         if(this.mDirtyFlags == 0L && this.mDirtyFlags1 == 0L && this.mDirtyFlags2 == 0L) {
            return false;
         }
         return true;
      }
   }

   /**
    * The field is written before the bit is set, so a pass that sees bit 1 also sees the new
    * schedule. A pass already running may still read the old one, but bit 1 keeps this change
    * pending for the next pass.
    */
   public void setSchedule(DoctorSchedule.DoctorScheduleData Schedule) {
      this.mSchedule = Schedule;
      synchronized(this) {
         // Bit 1, together with bit 8 as mask 9, drives every type, label and color computation
         // for the 21 cells.
         this.mDirtyFlags |= 1L;
      }

      // Notifies listeners registered on this binding for this variable's property id, then
      // schedules a pass to rewrite the views.
      this.notifyPropertyChanged(58);
      super.requestRebind();
   }

   /**
    * Same pattern as setSchedule, with bit 2. The name views are rewritten only when mask 0xa,
    * names or full rebind, is set.
    */
   public void setNames(List Names) {
      this.mNames = Names;
      synchronized(this) {
         this.mDirtyFlags |= 2L;
      }

      this.notifyPropertyChanged(101);
      super.requestRebind();
   }

   /**
    * Same pattern with bit 4. Mask 0xc, dates or full rebind, controls formatting and writing of
    * the seven date views.
    */
   public void setDates(List Dates) {
      this.mDates = Dates;
      synchronized(this) {
         this.mDirtyFlags |= 4L;
      }

      this.notifyPropertyChanged(27);
      super.requestRebind();
   }

   /**
    * Always returns false because no observable fields are registered, so no field change ever
    * triggers a rebind.
    */
   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
   }

   /**
    * Runs the scheduled pass. Flags are copied and zeroed first, then the cells, dates and names
    * are each computed only if their mask matches. The cell pass also sets branch bits that decide
    * whether each type-2 check runs. Views are written last, grouped by the same masks.
    */
   @Override
   protected void executeBindings() {
      long dirtyFlags;
      long dirtyFlags1;
      long dirtyFlags2;
      // Taking and zeroing the words in one locked step means a setter called during this pass
      // sets a fresh bit. That bit triggers another pass instead of being lost.
      synchronized(this) {
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
         dirtyFlags1 = this.mDirtyFlags1;
         this.mDirtyFlags1 = 0L;
         dirtyFlags2 = this.mDirtyFlags2;
         this.mDirtyFlags2 = 0L;
      }

      // Each bound variable is read into a local once, so every view in this pass sees the same
      // object even if a setter runs at the same time.
      DoctorSchedule.DoctorScheduleData schedule = this.mSchedule;
      List names = this.mNames;
      List dates = this.mDates;

      // Suffix rc means row r, column c, matching schedule.getType(r, c). Zero defaults stand
      // whenever the schedule is null or the schedule bits are clear.
      double type00 = 0.0D;
      double type01 = 0.0D;
      double type02 = 0.0D;
      double type10 = 0.0D;
      double type11 = 0.0D;
      double type12 = 0.0D;
      double type20 = 0.0D;
      double type21 = 0.0D;
      double type22 = 0.0D;
      double type30 = 0.0D;
      double type31 = 0.0D;
      double type32 = 0.0D;
      double type40 = 0.0D;
      double type41 = 0.0D;
      double type42 = 0.0D;
      double type50 = 0.0D;
      double type51 = 0.0D;
      double type52 = 0.0D;
      double type60 = 0.0D;
      double type61 = 0.0D;
      double type62 = 0.0D;

      // Each flag is true only when its type is exactly 1.0.
      boolean outpatient00 = false;
      boolean outpatient01 = false;
      boolean outpatient02 = false;
      boolean outpatient10 = false;
      boolean outpatient11 = false;
      boolean outpatient12 = false;
      boolean outpatient20 = false;
      boolean outpatient21 = false;
      boolean outpatient22 = false;
      boolean outpatient30 = false;
      boolean outpatient31 = false;
      boolean outpatient32 = false;
      boolean outpatient40 = false;
      boolean outpatient41 = false;
      boolean outpatient42 = false;
      boolean outpatient50 = false;
      boolean outpatient51 = false;
      boolean outpatient52 = false;
      boolean outpatient60 = false;
      boolean outpatient61 = false;
      boolean outpatient62 = false;

      // Each color is resolved with Color.parseColor on every schedule pass; it is only computed
      // when mask 9 matches.
      int color00 = 0;
      int color01 = 0;
      int color02 = 0;
      int color10 = 0;
      int color11 = 0;
      int color12 = 0;
      int color20 = 0;
      int color21 = 0;
      int color22 = 0;
      int color30 = 0;
      int color31 = 0;
      int color32 = 0;
      int color40 = 0;
      int color41 = 0;
      int color42 = 0;
      int color50 = 0;
      int color51 = 0;
      int color52 = 0;
      int color60 = 0;
      int color61 = 0;
      int color62 = 0;

      // Mask 9 is schedule (1) or full rebind (8). A names-only or dates-only change skips all 21
      // getType calls and leaves the cell views alone.
      if((9L & dirtyFlags) != 0L) {
         // All 21 calls cover rows 0 to 6 and columns 0 to 2.
         if(schedule != null) {
            type32 = schedule.getType(3, 2);
            type42 = schedule.getType(4, 2);
            type62 = schedule.getType(6, 2);
            type52 = schedule.getType(5, 2);
            type22 = schedule.getType(2, 2);
            type12 = schedule.getType(1, 2);
            type02 = schedule.getType(0, 2);
            type41 = schedule.getType(4, 1);
            type61 = schedule.getType(6, 1);
            type21 = schedule.getType(2, 1);
            type01 = schedule.getType(0, 1);
            type50 = schedule.getType(5, 0);
            type60 = schedule.getType(6, 0);
            type40 = schedule.getType(4, 0);
            type30 = schedule.getType(3, 0);
            type10 = schedule.getType(1, 0);
            type00 = schedule.getType(0, 0);
            type20 = schedule.getType(2, 0);
            type51 = schedule.getType(5, 1);
            type31 = schedule.getType(3, 1);
            type11 = schedule.getType(1, 1);
         }

         // a slot of type 1 is an outpatient slot, type 2 a ward slot
         outpatient32 = Double.compare(1.0D, type32) == 0;
         outpatient42 = Double.compare(1.0D, type42) == 0;
         outpatient62 = Double.compare(1.0D, type62) == 0;
         outpatient52 = Double.compare(1.0D, type52) == 0;
         outpatient22 = Double.compare(1.0D, type22) == 0;
         outpatient12 = Double.compare(1.0D, type12) == 0;
         outpatient02 = Double.compare(1.0D, type02) == 0;
         outpatient41 = Double.compare(1.0D, type41) == 0;
         outpatient61 = Double.compare(1.0D, type61) == 0;
         outpatient21 = Double.compare(1.0D, type21) == 0;
         outpatient01 = Double.compare(1.0D, type01) == 0;
         outpatient50 = Double.compare(1.0D, type50) == 0;
         outpatient60 = Double.compare(1.0D, type60) == 0;
         outpatient40 = Double.compare(1.0D, type40) == 0;
         outpatient30 = Double.compare(1.0D, type30) == 0;
         outpatient10 = Double.compare(1.0D, type10) == 0;
         outpatient00 = Double.compare(1.0D, type00) == 0;
         outpatient20 = Double.compare(1.0D, type20) == 0;
         outpatient51 = Double.compare(1.0D, type51) == 0;
         outpatient31 = Double.compare(1.0D, type31) == 0;
         outpatient11 = Double.compare(1.0D, type11) == 0;

         // Each cell then records its branch in scratch bits. When a cell is not type 1, its
         // second bit is the one a later block tests before computing the type-2 label.
         if((9L & dirtyFlags) != 0L) {
            if(outpatient32) {
               // The first constant marks the type-1 branch. In the else branch, 0x10000 is later
               // tested to decide whether to compute the type-2 label for cell 3,2.
               dirtyFlags = 0x20000L | dirtyFlags | 0x800000000000000L;
            } else {
               dirtyFlags = 0x10000L | dirtyFlags | 0x400000000000000L;
            }
         }

         if((9L & dirtyFlags) != 0L) {
            if(outpatient42) {
               dirtyFlags |= 0x8000000000L;
               // Branch bits may land in dirtyFlags1 as well as dirtyFlags. Each later block reads
               // back the exact word and bit set here.
               dirtyFlags1 |= 0x20000000000000L;
            } else {
               dirtyFlags |= 0x4000000000L;
               dirtyFlags1 |= 0x10000000000000L;
            }
         }

         if((9L & dirtyFlags) != 0L) {
            if(outpatient62) {
               dirtyFlags = 0x80000000L | dirtyFlags | 0x800000000L;
            } else {
               dirtyFlags = 0x40000000L | dirtyFlags | 0x400000000L;
            }
         }

         if((9L & dirtyFlags) != 0L) {
            if(outpatient52) {
               dirtyFlags |= 0x80000000000000L;
               dirtyFlags1 |= 0x20000L;
            } else {
               dirtyFlags |= 0x40000000000000L;
               dirtyFlags1 |= 0x10000L;
            }
         }

         if((9L & dirtyFlags) != 0L) {
            if(outpatient22) {
               dirtyFlags1 = 0x200000000L | dirtyFlags1 | 0x800000000000L;
            } else {
               dirtyFlags1 = 0x100000000L | dirtyFlags1 | 0x400000000000L;
            }
         }

         if((9L & dirtyFlags) != 0L) {
            if(outpatient12) {
               dirtyFlags1 = 0x2000000000L | dirtyFlags1 | 0x80000000000L;
            } else {
               dirtyFlags1 = 0x1000000000L | dirtyFlags1 | 0x40000000000L;
            }
         }

         if((9L & dirtyFlags) != 0L) {
            if(outpatient02) {
               dirtyFlags |= 0x200000000000L;
               dirtyFlags1 |= 0x800L;
            } else {
               dirtyFlags |= 0x100000000000L;
               dirtyFlags1 |= 0x400L;
            }
         }

         if((9L & dirtyFlags) != 0L) {
            if(outpatient41) {
               dirtyFlags |= 0x80000000000L;
               dirtyFlags1 |= 2L;
            } else {
               dirtyFlags |= 0x40000000000L;
               // Example: if type41 is not 1.0, bit 0x40000000000 of dirtyFlags is set here, and
               // the later block for cell 4,1 tests that bit before computing its type-2 label.
               dirtyFlags1 |= 1L;
            }
         }

         if((9L & dirtyFlags) != 0L) {
            if(outpatient61) {
               dirtyFlags |= 0x20000000000L;
               dirtyFlags1 |= 0x2000L;
            } else {
               dirtyFlags |= 0x10000000000L;
               dirtyFlags1 |= 0x1000L;
            }
         }

         if((9L & dirtyFlags) != 0L) {
            if(outpatient21) {
               dirtyFlags |= 0x2000000000000000L;
               dirtyFlags1 |= 0x2000000000000000L;
            } else {
               dirtyFlags |= 0x1000000000000000L;
               dirtyFlags1 |= 0x1000000000000000L;
            }
         }

         if((9L & dirtyFlags) != 0L) {
            if(outpatient01) {
               dirtyFlags = 0x800L | dirtyFlags | 0x2000000L;
            } else {
               dirtyFlags = 0x400L | dirtyFlags | 0x1000000L;
            }
         }

         if((9L & dirtyFlags) != 0L) {
            if(outpatient50) {
               dirtyFlags |= 0x200000000L;
               dirtyFlags1 |= 0x20000000L;
            } else {
               dirtyFlags |= 0x100000000L;
               dirtyFlags1 |= 0x10000000L;
            }
         }

         if((9L & dirtyFlags) != 0L) {
            if(outpatient60) {
               dirtyFlags |= 0x8000000L;
               dirtyFlags1 |= 0x800000000L;
            } else {
               dirtyFlags |= 0x4000000L;
               dirtyFlags1 |= 0x400000000L;
            }
         }

         if((9L & dirtyFlags) != 0L) {
            if(outpatient40) {
               dirtyFlags |= 0x200000000000000L;
               dirtyFlags1 |= 0x20L;
            } else {
               dirtyFlags |= 0x100000000000000L;
               dirtyFlags1 |= 0x10L;
            }
         }

         if((9L & dirtyFlags) != 0L) {
            if(outpatient30) {
               // Both branch bits of this cell go into dirtyFlags1. The else bit 0x4000000 of that
               // word is read later for cell 3,0.
               dirtyFlags1 = 8L | dirtyFlags1 | 0x8000000L;
            } else {
               dirtyFlags1 = 4L | dirtyFlags1 | 0x4000000L;
            }
         }

         if((9L & dirtyFlags) != 0L) {
            if(outpatient10) {
               dirtyFlags |= 0x2000000000L;
               dirtyFlags1 |= 0x80000000000000L;
            } else {
               dirtyFlags |= 0x1000000000L;
               dirtyFlags1 |= 0x40000000000000L;
            }
         }

         if((9L & dirtyFlags) != 0L) {
            if(outpatient00) {
               dirtyFlags1 = 0x80L | dirtyFlags1 | 0x2000000000000L;
            } else {
               dirtyFlags1 = 0x40L | dirtyFlags1 | 0x1000000000000L;
            }
         }

         if((9L & dirtyFlags) != 0L) {
            if(outpatient20) {
               dirtyFlags |= 0x80L;
               dirtyFlags1 |= 0x800000L;
            } else {
               dirtyFlags |= 0x40L;
               dirtyFlags1 |= 0x400000L;
            }
         }

         if((9L & dirtyFlags) != 0L) {
            if(outpatient51) {
               dirtyFlags |= 0x800000000000L;
               dirtyFlags1 |= 0x800000000000000L;
            } else {
               dirtyFlags |= 0x400000000000L;
               dirtyFlags1 |= 0x400000000000000L;
            }
         }

         if((9L & dirtyFlags) != 0L) {
            if(outpatient31) {
               dirtyFlags |= 0x8000000000000000L;
               dirtyFlags1 |= 0x80000L;
            } else {
               // Worked case: getType(3, 1) returns 2.0. outpatient31 is false, so 0x40000 is set
               // in dirtyFlags1. The cell 3,1 block then sees that bit, ward31 is true, and the
               // type-2 label ends up in tvSlot19, which is 5*3+4.
               dirtyFlags |= 0x4000000000000000L;
               dirtyFlags1 |= 0x40000L;
            }
         }

         if((9L & dirtyFlags) != 0L) {
            if(outpatient11) {
               dirtyFlags |= 0x20000000L;
               dirtyFlags1 |= 0x8000000000L;
            } else {
               dirtyFlags |= 0x10000000L;
               dirtyFlags1 |= 0x4000000000L;
            }
         }

         // Type 1.0 picks the first color. Any other type, including 2.0 and the 0.0 used when the
         // schedule is null, picks the second.
         color32 = outpatient32 ? Color.parseColor("#2B95FF") : Color.parseColor("#12B1B3");
         color42 = outpatient42 ? Color.parseColor("#2B95FF") : Color.parseColor("#12B1B3");
         color62 = outpatient62 ? Color.parseColor("#2B95FF") : Color.parseColor("#12B1B3");
         color52 = outpatient52 ? Color.parseColor("#2B95FF") : Color.parseColor("#12B1B3");
         color22 = outpatient22 ? Color.parseColor("#2B95FF") : Color.parseColor("#12B1B3");
         color12 = outpatient12 ? Color.parseColor("#2B95FF") : Color.parseColor("#12B1B3");
         color02 = outpatient02 ? Color.parseColor("#2B95FF") : Color.parseColor("#12B1B3");
         color41 = outpatient41 ? Color.parseColor("#2B95FF") : Color.parseColor("#12B1B3");
         color61 = outpatient61 ? Color.parseColor("#2B95FF") : Color.parseColor("#12B1B3");
         color21 = outpatient21 ? Color.parseColor("#2B95FF") : Color.parseColor("#12B1B3");
         color01 = outpatient01 ? Color.parseColor("#2B95FF") : Color.parseColor("#12B1B3");
         color50 = outpatient50 ? Color.parseColor("#2B95FF") : Color.parseColor("#12B1B3");
         color60 = outpatient60 ? Color.parseColor("#2B95FF") : Color.parseColor("#12B1B3");
         color40 = outpatient40 ? Color.parseColor("#2B95FF") : Color.parseColor("#12B1B3");
         color30 = outpatient30 ? Color.parseColor("#2B95FF") : Color.parseColor("#12B1B3");
         color10 = outpatient10 ? Color.parseColor("#2B95FF") : Color.parseColor("#12B1B3");
         color00 = outpatient00 ? Color.parseColor("#2B95FF") : Color.parseColor("#12B1B3");
         color20 = outpatient20 ? Color.parseColor("#2B95FF") : Color.parseColor("#12B1B3");
         color51 = outpatient51 ? Color.parseColor("#2B95FF") : Color.parseColor("#12B1B3");
         color31 = outpatient31 ? Color.parseColor("#2B95FF") : Color.parseColor("#12B1B3");
         color11 = outpatient11 ? Color.parseColor("#2B95FF") : Color.parseColor("#12B1B3");
      }

      // Date texts stay null unless mask 0xc, dates or full rebind, is set. The date views are
      // written under the same mask, so null is never written from this path.
      String dateText0 = null;
      String dateText1 = null;
      String dateText2 = null;
      String dateText3 = null;
      String dateText4 = null;
      String dateText5 = null;
      String dateText6 = null;
      if((0xcL & dirtyFlags) != 0L) {
         // Every date uses one shared formatter from DateUtils.
         SimpleDateFormat dateFormat = DateUtils.SHORT_DATE_FORMAT;
         Date date0 = null;
         Date date1 = null;
         Date date2 = null;
         Date date3 = null;
         Date date4 = null;
         Date date5 = null;
         Date date6 = null;
         // The seven reads assume the list has at least seven Date entries. A shorter list makes
         // List.get throw before any view is updated.
         if(dates != null) {
            date2 = (Date)dates.get(2);
            date6 = (Date)dates.get(6);
            date1 = (Date)dates.get(1);
            date5 = (Date)dates.get(5);
            date0 = (Date)dates.get(0);
            date4 = (Date)dates.get(4);
            date3 = (Date)dates.get(3);
         }

         // The format calls run only when the shared formatter is not null; otherwise the date
         // texts stay null and the date views are cleared.
         if(dateFormat != null) {
            dateText2 = dateFormat.format(date2);
            dateText6 = dateFormat.format(date6);
            dateText1 = dateFormat.format(date1);
            dateText5 = dateFormat.format(date5);
            dateText0 = dateFormat.format(date0);
            dateText4 = dateFormat.format(date4);
            dateText3 = dateFormat.format(date3);
         }
      }

      // Name texts are set only when mask 0xa, names or full rebind, is set, matching the view
      // writes further down.
      String name0 = null;
      String name1 = null;
      String name2 = null;
      String name3 = null;
      String name4 = null;
      String name5 = null;
      String name6 = null;
      if((0xaL & dirtyFlags) != 0L) {
         // A null list leaves all seven names null, which clears those views. A non-null list must
         // hold at least seven String entries.
         if(names != null) {
            name3 = (String)names.get(3);
            name6 = (String)names.get(6);
            name4 = (String)names.get(4);
            name0 = (String)names.get(0);
            name5 = (String)names.get(5);
            name1 = (String)names.get(1);
            name2 = (String)names.get(2);
         }
      }

      // Each type-2 block runs only when its cell's not-type-1 bit was set during the schedule
      // pass. Cells already known to be type 1 skip the comparison.
      String wardText20 = null;
      if((0x40L & dirtyFlags) != 0L) {
         // Exact match on 2.0 only. The bits chosen just below record this branch and are not read
         // again later in this pass.
         boolean ward20 = Double.compare(2.0D, type20) == 0;
         if((0x40L & dirtyFlags) != 0L) {
            if(ward20) {
               dirtyFlags1 |= 0x8000L;
            } else {
               dirtyFlags1 |= 0x4000L;
            }
         }
         // Cells neither type 1 nor type 2 end up with no label here instead of null, so their
         // view text is cleared.
         wardText20 = ward20 ? "病房" : "";
      }

      String wardText00 = null;
      // The bit for cell 0,0 sits in dirtyFlags1, not dirtyFlags, as set in the schedule pass.
      // Testing the wrong word would skip this cell.
      if((0x40L & dirtyFlags1) != 0L) {
         boolean ward00 = Double.compare(2.0D, type00) == 0;
         if((0x40L & dirtyFlags1) != 0L) {
            if(ward00) {
               dirtyFlags |= 0x200000L;
            } else {
               dirtyFlags |= 0x100000L;
            }
         }
         wardText00 = ward00 ? "病房" : "";
      }

      String wardText12 = null;
      if((0x40000000000L & dirtyFlags1) != 0L) {
         boolean ward12 = Double.compare(2.0D, type12) == 0;
         if((0x40000000000L & dirtyFlags1) != 0L) {
            if(ward12) {
               dirtyFlags1 |= 0x200000000000L;
            } else {
               dirtyFlags1 |= 0x100000000000L;
            }
         }
         wardText12 = ward12 ? "病房" : "";
      }

      String wardText51 = null;
      if((0x400000000000L & dirtyFlags) != 0L) {
         boolean ward51 = Double.compare(2.0D, type51) == 0;
         if((0x400000000000L & dirtyFlags) != 0L) {
            if(ward51) {
               dirtyFlags1 |= 0x200000000000000L;
            } else {
               dirtyFlags1 |= 0x100000000000000L;
            }
         }
         wardText51 = ward51 ? "病房" : "";
      }

      String wardText31 = null;
      if((0x40000L & dirtyFlags1) != 0L) {
         boolean ward31 = Double.compare(2.0D, type31) == 0;
         if((0x40000L & dirtyFlags1) != 0L) {
            if(ward31) {
               dirtyFlags |= 0x20000000000000L;
            } else {
               dirtyFlags |= 0x10000000000000L;
            }
         }
         wardText31 = ward31 ? "病房" : "";
      }

      String wardText32 = null;
      if((0x10000L & dirtyFlags) != 0L) {
         boolean ward32 = Double.compare(2.0D, type32) == 0;
         if((0x10000L & dirtyFlags) != 0L) {
            if(ward32) {
               dirtyFlags |= 0x8000000000000L;
            } else {
               dirtyFlags |= 0x4000000000000L;
            }
         }
         wardText32 = ward32 ? "病房" : "";
      }

      String wardText21 = null;
      if((0x1000000000000000L & dirtyFlags) != 0L) {
         boolean ward21 = Double.compare(2.0D, type21) == 0;
         if((0x1000000000000000L & dirtyFlags) != 0L) {
            if(ward21) {
               dirtyFlags1 |= 0x2000000L;
            } else {
               dirtyFlags1 |= 0x1000000L;
            }
         }
         wardText21 = ward21 ? "病房" : "";
      }

      String wardText02 = null;
      if((0x400L & dirtyFlags1) != 0L) {
         boolean ward02 = Double.compare(2.0D, type02) == 0;
         if((0x400L & dirtyFlags1) != 0L) {
            if(ward02) {
               dirtyFlags |= 0x2000L;
            } else {
               dirtyFlags |= 0x1000L;
            }
         }
         wardText02 = ward02 ? "病房" : "";
      }

      String wardText61 = null;
      if((0x1000L & dirtyFlags1) != 0L) {
         boolean ward61 = Double.compare(2.0D, type61) == 0;
         if((0x1000L & dirtyFlags1) != 0L) {
            if(ward61) {
               dirtyFlags1 |= 0x200000L;
            } else {
               dirtyFlags1 |= 0x100000L;
            }
         }
         wardText61 = ward61 ? "病房" : "";
      }

      String wardText10 = null;
      if((0x40000000000000L & dirtyFlags1) != 0L) {
         boolean ward10 = Double.compare(2.0D, type10) == 0;
         if((0x40000000000000L & dirtyFlags1) != 0L) {
            if(ward10) {
               dirtyFlags1 |= 0x8000000000000000L;
            } else {
               dirtyFlags1 |= 0x4000000000000000L;
            }
         }
         wardText10 = ward10 ? "病房" : "";
      }

      String wardText40 = null;
      if((0x100000000000000L & dirtyFlags) != 0L) {
         boolean ward40 = Double.compare(2.0D, type40) == 0;
         if((0x100000000000000L & dirtyFlags) != 0L) {
            if(ward40) {
               dirtyFlags |= 0x80000L;
            } else {
               dirtyFlags |= 0x40000L;
            }
         }
         wardText40 = ward40 ? "病房" : "";
      }

      String wardText42 = null;
      if((0x4000000000L & dirtyFlags) != 0L) {
         boolean ward42 = Double.compare(2.0D, type42) == 0;
         if((0x4000000000L & dirtyFlags) != 0L) {
            if(ward42) {
               dirtyFlags |= 0x800000L;
            } else {
               dirtyFlags |= 0x400000L;
            }
         }
         wardText42 = ward42 ? "病房" : "";
      }

      String wardText52 = null;
      if((0x40000000000000L & dirtyFlags) != 0L) {
         boolean ward52 = Double.compare(2.0D, type52) == 0;
         if((0x40000000000000L & dirtyFlags) != 0L) {
            if(ward52) {
               // This is the only place dirtyFlags2 gets bits. They are not read back in this pass
               // and are dropped when the next pass clears the word.
               dirtyFlags2 |= 2L;
            } else {
               dirtyFlags2 |= 1L;
            }
         }
         wardText52 = ward52 ? "病房" : "";
      }

      String wardText50 = null;
      if((0x100000000L & dirtyFlags) != 0L) {
         boolean ward50 = Double.compare(2.0D, type50) == 0;
         if((0x100000000L & dirtyFlags) != 0L) {
            if(ward50) {
               dirtyFlags |= 0x20L;
            } else {
               dirtyFlags |= 0x10L;
            }
         }
         wardText50 = ward50 ? "病房" : "";
      }

      String wardText11 = null;
      if((0x4000000000L & dirtyFlags1) != 0L) {
         boolean ward11 = Double.compare(2.0D, type11) == 0;
         if((0x4000000000L & dirtyFlags1) != 0L) {
            if(ward11) {
               dirtyFlags1 |= 0x8000000000000L;
            } else {
               dirtyFlags1 |= 0x4000000000000L;
            }
         }
         wardText11 = ward11 ? "病房" : "";
      }

      String wardText60 = null;
      if((0x4000000L & dirtyFlags) != 0L) {
         boolean ward60 = Double.compare(2.0D, type60) == 0;
         if((0x4000000L & dirtyFlags) != 0L) {
            if(ward60) {
               dirtyFlags1 |= 0x20000000000L;
            } else {
               dirtyFlags1 |= 0x10000000000L;
            }
         }
         wardText60 = ward60 ? "病房" : "";
      }

      String wardText30 = null;
      if((0x4000000L & dirtyFlags1) != 0L) {
         boolean ward30 = Double.compare(2.0D, type30) == 0;
         if((0x4000000L & dirtyFlags1) != 0L) {
            if(ward30) {
               dirtyFlags |= 0x2000000000000L;
            } else {
               dirtyFlags |= 0x1000000000000L;
            }
         }
         wardText30 = ward30 ? "病房" : "";
      }

      String wardText01 = null;
      if((0x1000000L & dirtyFlags) != 0L) {
         boolean ward01 = Double.compare(2.0D, type01) == 0;
         if((0x1000000L & dirtyFlags) != 0L) {
            if(ward01) {
               dirtyFlags |= 0x200L;
            } else {
               dirtyFlags |= 0x100L;
            }
         }
         wardText01 = ward01 ? "病房" : "";
      }

      String wardText62 = null;
      if((0x40000000L & dirtyFlags) != 0L) {
         boolean ward62 = Double.compare(2.0D, type62) == 0;
         if((0x40000000L & dirtyFlags) != 0L) {
            if(ward62) {
               dirtyFlags1 |= 0x80000000L;
            } else {
               dirtyFlags1 |= 0x40000000L;
            }
         }
         wardText62 = ward62 ? "病房" : "";
      }

      String wardText22 = null;
      if((0x400000000000L & dirtyFlags1) != 0L) {
         boolean ward22 = Double.compare(2.0D, type22) == 0;
         if((0x400000000000L & dirtyFlags1) != 0L) {
            if(ward22) {
               dirtyFlags1 |= 0x200L;
            } else {
               dirtyFlags1 |= 0x100L;
            }
         }
         wardText22 = ward22 ? "病房" : "";
      }

      String wardText41 = null;
      if((0x40000000000L & dirtyFlags) != 0L) {
         boolean ward41 = Double.compare(2.0D, type41) == 0;
         if((0x40000000000L & dirtyFlags) != 0L) {
            if(ward41) {
               dirtyFlags |= 0x8000L;
            } else {
               dirtyFlags |= 0x4000L;
            }
         }
         wardText41 = ward41 ? "病房" : "";
      }

      // Combines each cell's checks: the type-1 label wins, otherwise the type-2 result. The
      // type-2 result is null if its block did not run.
      String text00 = null;
      String text01 = null;
      String text02 = null;
      String text10 = null;
      String text11 = null;
      String text12 = null;
      String text20 = null;
      String text21 = null;
      String text22 = null;
      String text30 = null;
      String text31 = null;
      String text32 = null;
      String text40 = null;
      String text41 = null;
      String text42 = null;
      String text50 = null;
      String text51 = null;
      String text52 = null;
      String text60 = null;
      String text61 = null;
      String text62 = null;
      // Same mask as the type computations, so a cell label is never picked from a type-2 result
      // left over from another pass.
      if((9L & dirtyFlags) != 0L) {
         text20 = outpatient20 ? "门诊" : wardText20;
         text32 = outpatient32 ? "门诊" : wardText32;
         text01 = outpatient01 ? "门诊" : wardText01;
         text60 = outpatient60 ? "门诊" : wardText60;
         text62 = outpatient62 ? "门诊" : wardText62;
         text50 = outpatient50 ? "门诊" : wardText50;
         text42 = outpatient42 ? "门诊" : wardText42;
         text41 = outpatient41 ? "门诊" : wardText41;
         text51 = outpatient51 ? "门诊" : wardText51;
         text10 = outpatient10 ? "门诊" : wardText10;
         text22 = outpatient22 ? "门诊" : wardText22;
         text12 = outpatient12 ? "门诊" : wardText12;
         text11 = outpatient11 ? "门诊" : wardText11;
         text30 = outpatient30 ? "门诊" : wardText30;
         text31 = outpatient31 ? "门诊" : wardText31;
         text61 = outpatient61 ? "门诊" : wardText61;
         text02 = outpatient02 ? "门诊" : wardText02;
         text00 = outpatient00 ? "门诊" : wardText00;
         text21 = outpatient21 ? "门诊" : wardText21;
         text40 = outpatient40 ? "门诊" : wardText40;
         text52 = outpatient52 ? "门诊" : wardText52;
      }

      // Name r goes to tvSlot(5r+1). For example, name4 goes to tvSlot21, which is 5*4+1.
      if((0xaL & dirtyFlags) != 0L) {
         TextViewBindingAdapter.setText(tvSlot1, name0);
         TextViewBindingAdapter.setText(tvSlot11, name2);
         TextViewBindingAdapter.setText(tvSlot16, name3);
         TextViewBindingAdapter.setText(tvSlot21, name4);
         TextViewBindingAdapter.setText(tvSlot26, name5);
         TextViewBindingAdapter.setText(tvSlot31, name6);
         TextViewBindingAdapter.setText(tvSlot6, name1);
      }

      // Each of the 21 cell views gets its label and color together, so text and color always come
      // from the same type.
      if((9L & dirtyFlags) != 0L) {
         // Row 1, column 2: 5*1+3+2 = 10.
         TextViewBindingAdapter.setText(tvSlot10, text12);
         tvSlot10.setTextColor(color12);
         TextViewBindingAdapter.setText(tvSlot13, text20);
         tvSlot13.setTextColor(color20);
         TextViewBindingAdapter.setText(tvSlot14, text21);
         tvSlot14.setTextColor(color21);
         TextViewBindingAdapter.setText(tvSlot15, text22);
         tvSlot15.setTextColor(color22);
         TextViewBindingAdapter.setText(tvSlot18, text30);
         tvSlot18.setTextColor(color30);
         TextViewBindingAdapter.setText(tvSlot19, text31);
         tvSlot19.setTextColor(color31);
         TextViewBindingAdapter.setText(tvSlot20, text32);
         tvSlot20.setTextColor(color32);
         TextViewBindingAdapter.setText(tvSlot23, text40);
         tvSlot23.setTextColor(color40);
         TextViewBindingAdapter.setText(tvSlot24, text41);
         tvSlot24.setTextColor(color41);
         TextViewBindingAdapter.setText(tvSlot25, text42);
         tvSlot25.setTextColor(color42);
         TextViewBindingAdapter.setText(tvSlot28, text50);
         tvSlot28.setTextColor(color50);
         TextViewBindingAdapter.setText(tvSlot29, text51);
         tvSlot29.setTextColor(color51);
         // Row 0 starts at tvSlot3, since 5*0+3 = 3. Columns 1 and 2 of row 0 go to tvSlot4 and
         // tvSlot5 below.
         TextViewBindingAdapter.setText(tvSlot3, text00);
         tvSlot3.setTextColor(color00);
         TextViewBindingAdapter.setText(tvSlot30, text52);
         tvSlot30.setTextColor(color52);
         TextViewBindingAdapter.setText(tvSlot33, text60);
         tvSlot33.setTextColor(color60);
         TextViewBindingAdapter.setText(tvSlot34, text61);
         tvSlot34.setTextColor(color61);
         TextViewBindingAdapter.setText(tvSlot35, text62);
         tvSlot35.setTextColor(color62);
         TextViewBindingAdapter.setText(tvSlot4, text01);
         tvSlot4.setTextColor(color01);
         TextViewBindingAdapter.setText(tvSlot5, text02);
         tvSlot5.setTextColor(color02);
         TextViewBindingAdapter.setText(tvSlot8, text10);
         tvSlot8.setTextColor(color10);
         TextViewBindingAdapter.setText(tvSlot9, text11);
         tvSlot9.setTextColor(color11);
      }

      // Date r goes to tvSlot(5r+2). For example, dateText6 goes to tvSlot32, which is 5*6+2.
      if((0xcL & dirtyFlags) != 0L) {
         TextViewBindingAdapter.setText(tvSlot12, dateText2);
         TextViewBindingAdapter.setText(tvSlot17, dateText3);
         TextViewBindingAdapter.setText(tvSlot2, dateText0);
         TextViewBindingAdapter.setText(tvSlot22, dateText4);
         TextViewBindingAdapter.setText(tvSlot27, dateText5);
         TextViewBindingAdapter.setText(tvSlot32, dateText6);
         TextViewBindingAdapter.setText(tvSlot7, dateText1);
      }

   }

   /**
    * Binds an already inflated root view. Its tag must equal the layout tag string exactly, so a
    * view from another layout, or one with no tag, is rejected.
    */
   public static DialogDoctorScheduleTableBinding bind(View view, DataBindingComponent bindingComponent) {
      if(!"layout/dialog_doctor_schedule_table_0".equals(view.getTag())) {
         // Unchecked failure that includes the tag it actually found, so the view passed in can be
         // identified.
         throw new RuntimeException("view tag isn\'t correct on view:" + view.getTag());
      } else {
         // Every bind call builds a new binding. The constructor clears the child views' tags, so
         // they cannot be mapped again by tag.
         return new DialogDoctorScheduleTableBinding(bindingComponent, view);
      }
   }

}
