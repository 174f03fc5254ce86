/*
 * Shows a room picker dialog for one place: a list of that place's rooms that filters as the user
 * types, an optional edit row for the current room, and Search, New, Visit place and Clear icon
 * buttons. Callers set the place and room, the visit flag and the callback before create(),
 * because create() reads those fields once to build the list and rows. Every choice (an existing
 * room, a newly saved room, or Clear) goes to the callback's onCardToggled with true. While a
 * dialog is up, ActivityRegistry.inputListDialog points at this instance, and
 * ActivityRegistry.sessionFlag briefly blocks a second create().
 */
package com.galvivo.ui.activitypicker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvivo.ActivityRegistry;
import com.galvivo.activity.DataStore;
import com.galvivo.activity.PlaceCache;
import com.galvivo.adapters.CardToggleListener;
import com.galvivo.app.ReportBuilder;
import com.galvivo.backup.DeviceInfoHelper;
import com.galvivo.model.NameRecord;
import com.galvivo.model.Place;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.Dimens2;
import com.galvivo.ui.AnimationUtils2;
import com.galvivo.ui.PlaceVisitActivity;
import com.galvivo.ui.RoomActivity;
import com.galvivo.ui.customUI.NoCrashListView;

import com.galvivo.core.AppComponents;

import java.util.ArrayList;

public class InputListDialog {

	/**
	 * Init
	**/
	
	private Activity activity;
	
	public InputListDialog(Activity activity) {
		this.activity = activity;
	}

	
	/**
	 * Utils
	**/
	
	private AlertDialog dialog;
	
	/**
	 * Hides the soft keyboard using each input's window token, skipping views that are still null
	 * because create() has not built them yet.
	 */
	static void hideKeyboard(InputListDialog inst) {
		//get keyboard away
		if(inst.newRoomView != null) {
			ReportBuilder.inputMethodManager.hideSoftInputFromWindow(inst.newRoomView.getWindowToken(), 0);
		}
		if(inst.searchInput != null) {
			ReportBuilder.inputMethodManager.hideSoftInputFromWindow(inst.searchInput.getWindowToken(), 0);
		}
	}
	
	
	/**
	 * Panel views
	**/
	private ArrayList<NameRecord> rooms;
	private long placeId;
	private long roomId;
	private View newRoomView;
	private LinearLayout visitLayout;
	private View searchView;
	private EditText searchInput;
	private EditText newRoomInput;
	private RelativeLayout saveNewInputLayout;
	private NoCrashListView listView;
	private boolean searchAdded;
	private RoomListAdapter adapter;
	private boolean showVisit;

	
	/**
	 * Returns null when the activity is finishing or another create() has run very recently, so
	 * callers must handle a null result.
	 */
	public AlertDialog create() {
		if (activity.isFinishing())
			return null;
		
		// sessionFlag works as a short debounce: it is set here, and a task posted with 10L
		// through AppComponents.scheduler clears it, so repeated calls before that task runs (such
		// as a double tap) each get null.
		if (ActivityRegistry.sessionFlag)
			return null;
		
		ActivityRegistry.sessionFlag = true;
		((DeviceInfoHelper) AppComponents.scheduler).postOnMainThread(new Runnable() {
			@Override
			public void run() {
				ActivityRegistry.sessionFlag = false;
			}
		}, 10L);
		
		//get activity to attach dialog to
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		//get layout from xml
		View view = ReportBuilder.layoutInflater.inflate(R.layout.input_list_root, null);
		
		//get list carrier
		ViewGroup container = (ViewGroup) view.findViewById(R.id.dialogIconsLayout);
		
		builder.setView(view);
		
		//attach to creator
		dialog = builder.show();
		listView = (NoCrashListView) dialog.findViewById(R.id.inputListView);
		
		//get rooms for this place
		rooms = DataStore.getRoomsForPlace(placeId, showVisit);
		
		//edit room
		if(placeId != 0 && roomId != 0) {
			View editView = View.inflate(activity, R.layout.input_list_edit, null);
			LinearLayout layoutEdit = (LinearLayout) editView.findViewById(R.id.layoutEdit);
			((TextView) editView.findViewById(R.id.textEdit)).setText("Edit room " + DataStore.getRoomName(roomId));
			layoutEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//edit existing room
					Intent i = new Intent(activity, RoomActivity.class);
					i.putExtra("placeName", PlaceCache.nameOf(placeId));
					i.putExtra("roomName", DataStore.getRoomName(roomId));
					activity.startActivity(i);
				}
			});
			container.addView(editView);
		}
		
		//icon buttons
		searchAdded = false;
		View iconsView = View.inflate(activity, R.layout.input_list_room_icons, null);
		
		TextView textSearch =  (TextView) iconsView.findViewById(R.id.placeIconSearchLabel);
		textSearch.setText("Search");
		
		final ImageView imagePlaceIconSearch = (ImageView) iconsView.findViewById(R.id.placeIconSearch);
		imagePlaceIconSearch.setOnClickListener(new View.OnClickListener() {
			// The click handlers use fields such as searchInput, newRoomInput and visitLayout that
			// are assigned further down in create(); this works because clicks can only arrive
			// after create() has returned.
			@Override
			public void onClick(View v) {
				AnimationUtils2.fadeIn(imagePlaceIconSearch);
				
				if(saveNewInputLayout != null) {
					//hide input for new
					saveNewInputLayout.setVisibility(View.GONE);
				}

				//show search input
				searchInput.setVisibility(View.VISIBLE);
				// Calls the search row's own click handler, which focuses the input and asks for
				// the keyboard.
				searchView.performClick();
			}
		});
		
		TextView textNew =  (TextView) iconsView.findViewById(R.id.placeIconSaveLabel);
		textNew.setText("New");
		
		final ImageView imageNew = (ImageView) iconsView.findViewById(R.id.placeIconSave);
		imageNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimationUtils2.fadeIn(imageNew);

				//hide search input
				searchInput.setVisibility(View.GONE);

				//show input for new
				newRoomInput.setVisibility(View.VISIBLE);
				saveNewInputLayout.setVisibility(View.VISIBLE);
				newRoomView.performClick();
			}
		});
		
		TextView textVisit =  (TextView) iconsView.findViewById(R.id.placeIconVisitLabel);
		textVisit.setText("Visit place");
		
		final ImageView imageVisit = (ImageView) iconsView.findViewById(R.id.placeIconVisit);
		imageVisit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(InputListDialog.this);
				AnimationUtils2.fadeIn(imageVisit);
				// Runs visitLayout's click handler, which starts PlaceVisitActivity for this
				// placeId.
				visitLayout.performClick();
			}
		});
		
		TextView textRemove =  (TextView) iconsView.findViewById(R.id.placeIconRemoveLabel);
		textRemove.setText("Clear");
		
		final ImageView imageRemove = (ImageView) iconsView.findViewById(R.id.placeIconRemove);
		imageRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(InputListDialog.this);
				AnimationUtils2.fadeIn(imageRemove);
				
				if(callback != null) {
					// Clear reports a record with this placeId and an empty name; the dialog
					// closes even when no callback is set.
					NameRecord deleted = new NameRecord(placeId, "");
					callback.onCardToggled(deleted, true);
				}
				
				//close
				dialog.dismiss();
			}
		});
		
		container.addView(iconsView);
		
		//add search
		if(!searchAdded) {
			searchView = View.inflate(activity, R.layout.input_list_search, null);
			
			//attach views
			final LinearLayout layoutSearch = (LinearLayout) searchView.findViewById(R.id.layoutSearch);
			layoutSearch.setVisibility(View.GONE);
			TextView textSearchRoom =  (TextView) searchView.findViewById(R.id.textSearch);
			searchInput =  (EditText) searchView.findViewById(R.id.editTextSearch);
			
			textSearchRoom.setText("Search room");
			
			//listen for back
			searchInput.setOnKeyListener(new View.OnKeyListener() {
			    public boolean onKey(View view, int key, KeyEvent event) {
			    	boolean consume = false;
			    	if(key  == KeyEvent.KEYCODE_BACK) {
			    		// Back with text in the box clears it and consumes the key; back on an
			    		// empty box is not consumed, so the key falls through to the dialog.
			    		if(!searchInput.getText().toString().isEmpty()) {
			    			//empty input
			    			searchInput.setText("");
		    				 ReportBuilder.inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		    				 consume = true;
			    		}
			    	}
					return consume;
			    }
			});
			
			searchView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layoutSearch.setVisibility(View.GONE);
					
					//show next
					searchInput.setVisibility(View.VISIBLE);
					
					searchInput.requestFocus();
					
					//show keyboard
					dialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM );
					dialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );
					
				}
			});
			
			//add watcher
			searchInput.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
	
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					//update list
					String txt = s.toString().trim();
					// Filters on the trimmed text, so typing "  kit " filters by "kit".
					adapter.filter(txt);
				}
			});
				
			container.addView(searchView);
		}
		
		//add new
		newRoomView = View.inflate(activity, R.layout.input_list_new, null);
		
		//attach views
		final LinearLayout layoutNew = (LinearLayout) newRoomView.findViewById(R.id.layoutSaveNew);
		layoutNew.setVisibility(View.GONE);
		TextView textSaveNew =  (TextView) newRoomView.findViewById(R.id.textSaveNew);
		saveNewInputLayout =  (RelativeLayout) newRoomView.findViewById(R.id.layoutSaveNewInput);
		newRoomInput =  (EditText) newRoomView.findViewById(R.id.editTextNew);
		ImageView imageSaveNew =  (ImageView) newRoomView.findViewById(R.id.imageNew);
		textSaveNew.setText("Save new room");
		
		//listen for back
		textSaveNew.setOnKeyListener(new View.OnKeyListener() {
		    public boolean onKey(View view, int key, KeyEvent event) {
		    	boolean consume = false;
		    	if(key  == KeyEvent.KEYCODE_BACK) {
		    		if(!textSaveNew.getText().toString().isEmpty()) {
		    			//empty input
		    			textSaveNew.setText("");
	    				 ReportBuilder.inputMethodManager.hideSoftInputFromWindow(textSaveNew.getWindowToken(), 0);
	    				 consume = true;
		    		}
		    	}
				return consume;
		    }
		});
		
		newRoomView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(searchInput != null) {
					//get default room name
					newRoomInput.setText(searchInput.getText().toString().trim());
				}
				
				layoutNew.setVisibility(View.GONE);
				
				//show next
				saveNewInputLayout.setVisibility(View.VISIBLE);
				
				newRoomInput.requestFocus();
				
				//show keyboard
				dialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM );
				dialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );
			}
		});
		
		//add watcher
		newRoomInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//update list
				String txt = s.toString().trim();
				// Typing a new name also filters the list, so rooms that already match stay
				// visible while the name is entered.
				adapter.filter(txt);
			}
		});
		
		imageSaveNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String newRoomName = newRoomInput.getText().toString().trim();
				//make sure room does not exist
				if(DataStore.findRoomIdForPlace(placeId, newRoomName) != 0) {
					//show alarm
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
					alertDialogBuilder.setTitle("New room");
					// set dialog message
					alertDialogBuilder
					.setMessage("There is already a room named " + newRoomName)
					.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.dismiss();
						}
					});
					//show alert dialog
					alertDialogBuilder.show();
				} else if(!newRoomName.isEmpty()) {
					// The room is created or looked up and reported only when a callback is set
					// and the place id is non-zero; the dialog closes in either case.
					if(callback != null && placeId != 0) {
						NameRecord newRecord = new NameRecord(placeId, newRoomName);
						// The record's id comes from the store's lookup-or-create, so the callback
						// receives a room that exists in the store.
						newRecord.id = DataStore.findOrCreateNewRoomId(placeId, newRoomName);
						callback.onCardToggled(newRecord, true);
					}
					
					//get keyboard away
					ReportBuilder.inputMethodManager.hideSoftInputFromWindow(newRoomView.getWindowToken(), 0);
					
					//close
					dialog.dismiss();
				}
			}
		});
		
		container.addView(newRoomView);
		
		//visit
		View visitView = View.inflate(activity, R.layout.input_list_visit, null);
		visitLayout = (LinearLayout) visitView.findViewById(R.id.layoutVisit);
		visitLayout.setVisibility(View.GONE);
		
		visitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(activity, PlaceVisitActivity.class);
				i.putExtra("placeId", placeId);
				activity.startActivity(i);
			}
		});
		
		// Built from the list loaded at the top of create(); both text watchers filter through
		// this adapter.
		adapter = new RoomListAdapter(activity, rooms);
		
		//add list
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		    	hideKeyboard(InputListDialog.this);
		    
		    	// Rows whose item is not a NameRecord are ignored, and the dialog stays open.
		    	Object selectedObj = adapter.getItemAtPosition(position);
		    	if(selectedObj instanceof NameRecord) {
			        NameRecord roomRecord = (NameRecord)selectedObj;
			        if(callback != null) {
			        	callback.onCardToggled(roomRecord, true);
			        }
			        dialog.dismiss();
		    	}
		    }
		});
		
		// This reference stays set for as long as the dialog is showing; the dismiss listener
		// below clears it.
		ActivityRegistry.inputListDialog = InputListDialog.this;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ActivityRegistry.inputListDialog = null;
			}
		});
		// The size is applied after show(), once the dialog window exists.
		dialog.getWindow().setLayout(Dimens2.getDialogWidth(activity), Dimens2.getDialogHeight(activity));
		return dialog;

	}
	
	
	/**
	 * Closes and rebuilds the dialog. The no-op listener keeps ActivityRegistry.inputListDialog set, and
	 * sessionFlag is cleared so the create() below is not blocked. create() still runs when no
	 * dialog was shown yet, and returns null if the activity is finishing.
	 */
	public void dismiss() {
		if(dialog != null) {
			//avoid callback after kill
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					//nothing
				}
			});
			dialog.dismiss();
			ActivityRegistry.sessionFlag = false;
		}
		// When no dialog was shown yet, sessionFlag is not cleared here, so create() may still
		// return null if a recent call set it.
		create();
	}

	/**
	 * Passed to DataStore.getRoomsForPlace when create() loads the rooms, so it must be set before
	 * create().
	 */
	public void setShowVisit(boolean showVisit) {
		this.showVisit = showVisit;
	}

	/**
	 * A null place or record is stored as 0; a placeId of 0 hides the edit row and stops new rooms
	 * from being reported.
	 */
	public void setPlaceAndRoom(Place place, NameRecord record) {
		if(place != null) {
			placeId = place.id;
		} else {
			placeId = 0;
		}
		if(record != null) {
			roomId = record.id;
		} else {
			roomId = 0;
		}
	}
	
	/**
	 * Other
	**/

	private CardToggleListener callback;
	
	/**
	 * Receives the chosen, new or cleared room record; when it is null, the picker still closes
	 * but reports nothing.
	 */
	public void setCallback(CardToggleListener callback) {
		this.callback = callback;
	}
}
