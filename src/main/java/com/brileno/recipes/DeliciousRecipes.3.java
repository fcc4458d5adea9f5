package com.brileno.recipes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * This activity shows a dialog for one product's nutrients and lets the user set its quantity
 * digit by digit.
 */
public class DeliciousRecipes extends Activity implements View.OnClickListener {
	DBHelper dbHelper;
	Resources localResources;
	/**
	 * List position of the total row. It is refreshed after every quantity change.
	 */
	int PositionTotal = 0;
	/**
	 * These flags are static, so the tablet check runs at most once per process and is shared by
	 * every instance.
	 */
	private static boolean isTabletModeDetermined = false;
	public static boolean isTabletMode = false;

	/**
	 * Pressing the positive button finishes the whole activity, not just the dialog.
	 */
	private void createAndShowDialog(String Message, String Title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(Message);
		builder.setTitle(Title);
		builder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});
		builder.create().show();
	}

	/**
	 * Any exception before dialog.show() is swallowed, so on failure no dialog appears.
	 */
	private void ShowDialog(final int Position, final String TabId,
			String NameProduct, String NumberProduct) {
		try {
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.dialog);
			dialog.setTitle(localResources.getString(R.string.products));

			SQLiteDatabase dbc = dbHelper.getWritableDatabase();

			// Stored values are per 100 units and get scaled by the row's own number. For example,
			// proteins 20 with number 150 gives 30.0. Nutrients round to one decimal and kCal to a
			// whole number.
			String selectQuery = " SELECT round(water * number / 100.0, 1) AS water_f, water, round(proteins * number / 100.0, 1) AS proteins_f,"
					+ " proteins, round(fats * number / 100.0, 1) AS fats_f, fats, round(carbohydrates * number / 100.0, 1) AS carbohydrates_f,"
					+ " carbohydrates, round(kCal * number / 100.0, 0) AS kCal_f, kCal, number, description_ru, description_en"
					+ " FROM mytablecalories WHERE (pay = 1) and tab_id like ?";

			Cursor cst = dbc.rawQuery(selectQuery, new String[] { TabId.trim() });
			if (cst.moveToFirst()) {
				// Every matching row writes into the same views, so the last row read is what the
				// dialog shows.
				do {
					try {

						TextView tvWaterDialogCount = (TextView) dialog
								.findViewById(R.id.itvWaterDialogCount);
						tvWaterDialogCount.setText(cst.getString(cst
								.getColumnIndex("water")));

						TextView tvProteinsDialogCount = (TextView) dialog
								.findViewById(R.id.itvProteinsDialogCount);
						tvProteinsDialogCount.setText(cst.getString(cst
								.getColumnIndex("proteins")));

						TextView tvFatsDialogCount = (TextView) dialog
								.findViewById(R.id.itvFatsDialogCount);
						tvFatsDialogCount.setText(cst.getString(cst
								.getColumnIndex("fats")));

						TextView tvCarbohydratesDialogCount = (TextView) dialog
								.findViewById(R.id.itvCarbohydratesDialogCount);
						tvCarbohydratesDialogCount.setText(cst.getString(cst
								.getColumnIndex("carbohydrates")));

						TextView tvKCalDialogCount = (TextView) dialog
								.findViewById(R.id.itvKCalDialogCount);
						tvKCalDialogCount.setText(cst.getString(cst
								.getColumnIndex("kCal")));

						TextView tvDescriptionDialogFull = (TextView) dialog
								.findViewById(R.id.itvDescriptionDialogFull);
						// The English description is used only when the language string is exactly
						// "en". Every other value falls back to description_ru.
						if (localResources
								.getString(R.string.language)
								.compareTo("en") == 0) {
							tvDescriptionDialogFull.setText(cst.getString(cst
									.getColumnIndex("description_en")));
						} else {
							tvDescriptionDialogFull.setText(cst.getString(cst
									.getColumnIndex("description_ru")));
						}

						TextView tvWaterDialogNumber = (TextView) dialog
								.findViewById(R.id.itvWaterDialogNumber);
						tvWaterDialogNumber.setText(cst.getString(cst
								.getColumnIndex("water_f")));

						TextView tvProteinsDialogNumber = (TextView) dialog
								.findViewById(R.id.itvProteinsDialogNumber);
						tvProteinsDialogNumber.setText(cst.getString(cst
								.getColumnIndex("proteins_f")));

						TextView tvFatsDialogNumber = (TextView) dialog
								.findViewById(R.id.itvFatsDialogNumber);
						tvFatsDialogNumber.setText(cst.getString(cst
								.getColumnIndex("fats_f")));

						TextView tvCarbohydratesDialogNumber = (TextView) dialog
								.findViewById(R.id.itvCarbohydratesDialogNumber);
						tvCarbohydratesDialogNumber.setText(cst.getString(cst
								.getColumnIndex("carbohydrates_f")));

						TextView tvKCalDialogNumber = (TextView) dialog
								.findViewById(R.id.itvKCalDialogNumber);
						tvKCalDialogNumber.setText(cst.getString(cst
								.getColumnIndex("kCal_f")));

						TextView tvNumberDialogNumber = (TextView) dialog
								.findViewById(R.id.itvNumberDialogNumber);
						tvNumberDialogNumber.setText(cst.getString(cst
								.getColumnIndex("number")));

					} catch (Exception e) {
						// In a do-while, continue still goes through moveToNext(), so a row that
						// fails is skipped without stopping the loop.
						continue;
					}

				} while (cst.moveToNext());
			}

			// The cursor and database are closed before the image and button setup, which makes no
			// further queries.
			cst.close();
			dbc.close();

			try {
				ImageView tImageCalorii = (ImageView) dialog
						.findViewById(R.id.iivTabCaloriiDialog);
				Bitmap bitmapD;
				try {
					// The drawable name is "tc_" plus TabId padded to four digits, so TabId "7"
					// looks up tc_0007. A TabId that is not numeric throws here and falls back to
					// the black image.
					bitmapD = BitmapFactory.decodeResource(getResources(),
							getResources().getIdentifier(
									"tc_"
											+ String.format("%04d",
													Integer.valueOf(TabId)),
									"drawable", getPackageName()));
				} catch (Exception x) {
					bitmapD = BitmapFactory.decodeResource(getResources(),
							R.drawable.black);
				}

				tImageCalorii.setImageBitmap(bitmapD);
			} catch (Exception x) {
			}

			TextView tNameProduct = (TextView) dialog
					.findViewById(R.id.itvProductsDialog);
			tNameProduct.setText(NameProduct);

			// This stays "0000" when NumberProduct is not an integer, so the four boxes then show
			// zeros.
			String s1 = "0000";
			try {
				// The count is split into four single-digit boxes. For example, 42 becomes "0042",
				// giving 0, 0, 4 and 2. Values above 9999 format longer and only their first four
				// characters are used.
				s1 = String.format("%04d", Integer.valueOf(NumberProduct));
			} catch (Exception e) {
			}

			final EditText ietNumber1 = (EditText) dialog
					.findViewById(R.id.ietNumber1);
			try {
				ietNumber1.setText(s1.substring(0, 1));
			} catch (Exception e) {
				ietNumber1.setText("0");
			}

			final EditText ietNumber2 = (EditText) dialog
					.findViewById(R.id.ietNumber2);
			try {
				ietNumber2.setText(s1.substring(1, 2));
			} catch (Exception e) {
				ietNumber2.setText("0");
			}

			final EditText ietNumber3 = (EditText) dialog
					.findViewById(R.id.ietNumber3);
			try {
				ietNumber3.setText(s1.substring(2, 3));
			} catch (Exception e) {
				ietNumber3.setText("0");
			}

			final EditText ietNumber4 = (EditText) dialog
					.findViewById(R.id.ietNumber4);
			try {
				ietNumber4.setText(s1.substring(3, 4));
			} catch (Exception e) {
				ietNumber4.setText("0");
			}

			Button ibUpNumber1 = (Button) dialog.findViewById(R.id.ibUpNumber1);
			ibUpNumber1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Each digit is capped at 9 by the up buttons and floored at 0 by the down
					// buttons. The four boxes are then joined and parsed as one value from 0 to
					// 9999, so "0042" becomes 42.
					int num = Integer.valueOf(ietNumber1.getText().toString());
					if (num < 9) {
						num = num + 1;
					}

					ietNumber1.setText(String.valueOf(num));
					// The scaled nutrient values are recomputed from the joined four-digit value
					// after every press.
					EditDate(
							Integer.valueOf(ietNumber1.getText().toString()
									+ ietNumber2.getText().toString()
									+ ietNumber3.getText().toString()
									+ ietNumber4.getText().toString()), dialog,
							TabId);

				}
			});

			Button ibUpNumber2 = (Button) dialog.findViewById(R.id.ibUpNumber2);
			ibUpNumber2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int num = Integer.valueOf(ietNumber2.getText().toString());
					if (num < 9) {
						num = num + 1;
					}

					ietNumber2.setText(String.valueOf(num));
					EditDate(
							Integer.valueOf(ietNumber1.getText().toString()
									+ ietNumber2.getText().toString()
									+ ietNumber3.getText().toString()
									+ ietNumber4.getText().toString()), dialog,
							TabId);
				}
			});

			Button ibUpNumber3 = (Button) dialog.findViewById(R.id.ibUpNumber3);
			ibUpNumber3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int num = Integer.valueOf(ietNumber3.getText().toString());
					if (num < 9) {
						num = num + 1;
					}

					ietNumber3.setText(String.valueOf(num));
					EditDate(
							Integer.valueOf(ietNumber1.getText().toString()
									+ ietNumber2.getText().toString()
									+ ietNumber3.getText().toString()
									+ ietNumber4.getText().toString()), dialog,
							TabId);
				}
			});

			Button ibUpNumber4 = (Button) dialog.findViewById(R.id.ibUpNumber4);
			ibUpNumber4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int num = Integer.valueOf(ietNumber4.getText().toString());
					if (num < 9) {
						num = num + 1;
					}

					ietNumber4.setText(String.valueOf(num));
					EditDate(
							Integer.valueOf(ietNumber1.getText().toString()
									+ ietNumber2.getText().toString()
									+ ietNumber3.getText().toString()
									+ ietNumber4.getText().toString()), dialog,
							TabId);
				}
			});

			Button ibDownNumber1 = (Button) dialog
					.findViewById(R.id.ibDownNumber1);
			ibDownNumber1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int num = Integer.valueOf(ietNumber1.getText().toString());
					if (num > 0) {
						num = num - 1;
					}

					ietNumber1.setText(String.valueOf(num));
					EditDate(
							Integer.valueOf(ietNumber1.getText().toString()
									+ ietNumber2.getText().toString()
									+ ietNumber3.getText().toString()
									+ ietNumber4.getText().toString()), dialog,
							TabId);
				}
			});

			Button ibDownNumber2 = (Button) dialog
					.findViewById(R.id.ibDownNumber2);
			ibDownNumber2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int num = Integer.valueOf(ietNumber2.getText().toString());
					if (num > 0) {
						num = num - 1;
					}

					ietNumber2.setText(String.valueOf(num));
					EditDate(
							Integer.valueOf(ietNumber1.getText().toString()
									+ ietNumber2.getText().toString()
									+ ietNumber3.getText().toString()
									+ ietNumber4.getText().toString()), dialog,
							TabId);
				}
			});

			Button ibDownNumber3 = (Button) dialog
					.findViewById(R.id.ibDownNumber3);
			ibDownNumber3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int num = Integer.valueOf(ietNumber3.getText().toString());
					if (num > 0) {
						num = num - 1;
					}

					ietNumber3.setText(String.valueOf(num));
					EditDate(
							Integer.valueOf(ietNumber1.getText().toString()
									+ ietNumber2.getText().toString()
									+ ietNumber3.getText().toString()
									+ ietNumber4.getText().toString()), dialog,
							TabId);
				}
			});

			Button ibDownNumber4 = (Button) dialog
					.findViewById(R.id.ibDownNumber4);
			ibDownNumber4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int num = Integer.valueOf(ietNumber4.getText().toString());
					if (num > 0) {
						num = num - 1;
					}

					ietNumber4.setText(String.valueOf(num));
					EditDate(
							Integer.valueOf(ietNumber1.getText().toString()
									+ ietNumber2.getText().toString()
									+ ietNumber3.getText().toString()
									+ ietNumber4.getText().toString()), dialog,
							TabId);
				}
			});

			Button newButtonOk = (Button) dialog
					.findViewById(R.id.ibOkProductsDialog);
			newButtonOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// TabId is parsed before anything is saved. A TabId that is not numeric throws
					// here, so nothing is stored and the dialog stays open.
					int iTabId = Integer.valueOf(TabId);
					// The count is saved before the list rows are refreshed, so the refreshed
					// product row and total row can reflect it.
					UpdateNumberProduct(TabId, ietNumber1.getText().toString()
							+ ietNumber2.getText().toString()
							+ ietNumber3.getText().toString()
							+ ietNumber4.getText().toString());
					UpdateListView("Update", Position, iTabId);
					UpdateListView("UpdateTotal", PositionTotal, 0);
					dialog.dismiss();
				}
			});

			// now that the dialog is set up, it's time to show it
			dialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * This only refreshes the scaled values and the count label. It stores nothing.
	 */
	private void EditDate(int iNumber, Dialog dialog, String TabId) {
		try {

			TextView tvNumberDialogNumber = (TextView) dialog
					.findViewById(R.id.itvNumberDialogNumber);
			// The count label is set before the query, so it changes even if the query then fails.
			tvNumberDialogNumber.setText(String.valueOf(iNumber));

			SQLiteDatabase dbc = dbHelper.getWritableDatabase();

			// iNumber is an int, so only digits and a sign can enter the query text. TabId is
			// still passed as a bound argument.
			String selectQuery = " SELECT round(water * " + String.valueOf(iNumber) + " / 100.0, 1) AS water_f,"
					+ " round(proteins * " + String.valueOf(iNumber) + " / 100.0, 1) AS proteins_f,"
					+ " round(fats * " + String.valueOf(iNumber) + " / 100.0, 1) AS fats_f,"
					+ " round(carbohydrates * " + String.valueOf(iNumber) + " / 100.0, 1) AS carbohydrates_f,"
					+ " round(kCal * " + String.valueOf(iNumber) + " / 100.0, 0) AS kCal_f"
					+ " FROM mytablecalories WHERE (pay = 1) and tab_id like ?";

			Cursor cst = dbc.rawQuery(selectQuery, new String[] { TabId.trim() });
			if (cst.moveToFirst()) {
				do {
					try {

						TextView tvWaterDialogNumber = (TextView) dialog
								.findViewById(R.id.itvWaterDialogNumber);
						tvWaterDialogNumber.setText(cst.getString(cst
								.getColumnIndex("water_f")));

						TextView tvProteinsDialogNumber = (TextView) dialog
								.findViewById(R.id.itvProteinsDialogNumber);
						tvProteinsDialogNumber.setText(cst.getString(cst
								.getColumnIndex("proteins_f")));

						TextView tvFatsDialogNumber = (TextView) dialog
								.findViewById(R.id.itvFatsDialogNumber);
						tvFatsDialogNumber.setText(cst.getString(cst
								.getColumnIndex("fats_f")));

						TextView tvCarbohydratesDialogNumber = (TextView) dialog
								.findViewById(R.id.itvCarbohydratesDialogNumber);
						tvCarbohydratesDialogNumber.setText(cst.getString(cst
								.getColumnIndex("carbohydrates_f")));

						TextView tvKCalDialogNumber = (TextView) dialog
								.findViewById(R.id.itvKCalDialogNumber);
						tvKCalDialogNumber.setText(cst.getString(cst
								.getColumnIndex("kCal_f")));

					} catch (Exception e) {
						// continue still advances the cursor here, so a failing row is skipped
						// rather than repeated.
						continue;
					}

				} while (cst.moveToNext());
			}

			cst.close();
			dbc.close();

		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		finish();

	}
	
	/**
	 * Only the first call reads the configuration. Later calls return the cached value, whatever
	 * context they pass.
	 */
	public static boolean isTablet(Context context) {
	    if (!isTabletModeDetermined) {
	    	try {
	            // A smallest width of 600dp or more counts as a tablet.
	            if ((context.getResources().getConfiguration().smallestScreenWidthDp >= 600)) {
	                isTabletMode = true;
	            } 
	    	}catch (Exception e) {
	    		// If the configuration cannot be read, the device is treated as a phone, and that
	    		// result is cached too.
	    		isTabletMode = false;
	    	}
	        
	        isTabletModeDetermined = true;
	    }
	    return isTabletMode;
	}

}
