/*
 * List adapter that shows a list of registered devices, one row per DeviceUser, backed by a list
 * that the caller passes in and that this adapter changes in place. Each row shows the device's
 * name, an icon by device type, and a status line. The status line prefers the currently tracked
 * computer or phone activity, then the date the device was added, then its OS name. The delete
 * button on a row opens a confirmation dialog whose positive button hands the device to the owning
 * MyDevicesActivity.
 */
package com.galvivo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.base.CaseFormat;
import com.galvivo.ErrorLogger;
import com.galvivo.api.models.DeviceUser;
import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.Preferences;
import com.galvivo.core.AppComponents;
import com.galvivo.core.TimeFormatter;
import com.galvivo.event.AppComponentEvent;
import com.galvivo.event.PhoneAppEvent;
import com.galvivo.phonetime.R;
import com.galvivo.app.ReportBuilder;
import com.galvivo.activity2.ComputerTracker;
import com.galvivo.activity2.ActivityLogger;

import java.util.ArrayList;
import java.util.List;

public class DevicesAdapter extends BaseAdapter {
	private final Context context;
	private static final ErrorLogger logger;
	private final ArrayList<DeviceUser> devices;
	private final MyDevicesActivity activity;

	static {
		// AppComponents.errorLogger must be set before this class is first loaded, or class
		// initialisation fails with a NullPointerException.
		ErrorLogger rootLogger = AppComponents.errorLogger;
		String simpleName = DevicesAdapter.class.getSimpleName();
		if (rootLogger == null) {
			throw new NullPointerException();
		}
		logger = new ErrorLogger(simpleName);
	}

	/**
	 * Row cache stored as the row view's tag, so recycled rows skip the view lookups.
	 */
	static class ViewHolder {
		@BindView(R.id.device_delete)
		ImageView delete;
		@BindView(R.id.firstLine)
		TextView firstLine;
		@BindView(R.id.device_icon)
		ImageView icon;
		@BindView(R.id.secondLine)
		TextView secondLine;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	public DevicesAdapter(Context context, MyDevicesActivity activity2, ArrayList<DeviceUser> devices) {
		this.context = context;
		this.devices = devices;
		this.activity = activity2;
	}

	/**
	 * Matches are first collected in a separate list and then removed, since removing from devices
	 * while iterating it would throw ConcurrentModificationException. Each device is compared
	 * against every id, and ids that match nothing are ignored.
	 */
	public void removeDevicesById(List<String> idList) {
		ArrayList<DeviceUser> toRemove = new ArrayList();
		for (DeviceUser device : this.devices) {
			for (String id : idList) {
				if (device.id.equals(id)) {
					toRemove.add(device);
					String message = "removed " + device;
				}
			}
		}
		this.devices.removeAll(toRemove);
		notifyDataSetChanged();
	}

	public void replaceDevices(List<DeviceUser> userDevices) {
		for (DeviceUser device : userDevices) {
			device.toString();
		}
		// The backing list is emptied and refilled rather than replaced, because the same list
		// object was passed in at construction.
		this.devices.clear();
		this.devices.addAll(userDevices);
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.devices.size();
	}

	public Object getItem(int pos) {
		return this.devices.get(pos);
	}

	/**
	 * The row position serves as the id, so ids shift after removals and are not stable.
	 */
	public long getItemId(int pos) {
		return (long) pos;
	}

	/**
	 * A recycled row reuses its tagged ViewHolder; otherwise a row is inflated from
	 * item_device_child and tagged with a new holder.
	 */
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder holder;
		View rowView = view;
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
		if (rowView != null) {
			holder = (ViewHolder) rowView.getTag();
		} else {
			rowView = inflater.inflate(R.layout.item_device_child, parent, false);
			holder = new ViewHolder(rowView);
			rowView.setTag(holder);
		}
		final DeviceUser device = (DeviceUser) this.devices.get(i);
		// A null or empty name shows as "No name set".
		String textToShow = (device.name == null || "".equals(device.name)) ? "No name set" : device.name;
		holder.firstLine.setText(textToShow);
		int color = this.context.getResources().getColor(R.color.grey);
		// Types other than "computer" or "phone" get the computer icon and the label "computer".
		String deviceName = "computer";
		if ("computer".equals(device.type)) {
			holder.icon.setImageResource(R.drawable.activity_computer);
			deviceName = device.type;
		} else if ("phone".equals(device.type)) {
			holder.icon.setImageResource(R.drawable.activity_phone);
			deviceName = device.type;
		} else {
			holder.icon.setImageResource(R.drawable.activity_computer);
		}
		holder.icon.setColorFilter(color);
		AppComponentEvent computerActivity = ComputerTracker.getCurrentComputerActivity();
		PhoneAppEvent phoneActivity = ActivityLogger.getCurrent();
		String buildString;
		// The status line is chosen in this order. First comes the current computer activity whose
		// label equals this device's id, then the current phone event whose name equals it, each
		// shown as "<type>, last received <time>". Next is the add date when timestamp is
		// positive. Otherwise the OS name goes from lower to upper camel case, so "android"
		// becomes "Android".
		if (computerActivity != null && computerActivity.label.equals(device.id)) {
			buildString = new StringBuilder(String.valueOf(deviceName)).append(", last received ").append(TimeFormatter.formatTime(computerActivity.start, ReportBuilder.zoneOffset, Preferences.amPm)).toString();
		} else if (phoneActivity != null && phoneActivity.name.equals(device.id)) {
			buildString = new StringBuilder(String.valueOf(deviceName)).append(", last received ").append(TimeFormatter.formatTime(phoneActivity.start, ReportBuilder.zoneOffset, Preferences.amPm)).toString();
		} else if (device.timestamp > 0) {
			buildString = new StringBuilder(String.valueOf(deviceName)).append(", added on ").append(TimeFormatter.formatDate(device.timestamp, ReportBuilder.zoneOffset, Preferences.amPm)).toString();
		} else {
			buildString = CaseFormat.LOWER_CAMEL.to(CaseFormat.UPPER_CAMEL, device.os);
		}
		holder.secondLine.setText(buildString);
		// The listener is reattached on every bind, so a recycled row deletes the device it
		// currently shows and not an earlier one.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				MyDevicesActivity myDevicesActivity = DevicesAdapter.this.activity;
				DeviceUser deviceUser = device;
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(myDevicesActivity);
				alertDialogBuilder.setTitle("Delete device");
				alertDialogBuilder.setMessage("Are you sure you want to delete this device?\nYou can always register it again later.");
				alertDialogBuilder.setPositiveButton("Remove", new DeviceRemoveDialogListener(myDevicesActivity, deviceUser));
				alertDialogBuilder.setNegativeButton("Cancel", new DismissDialogListener5(myDevicesActivity));
				alertDialogBuilder.show();
			}
		});
		return rowView;
	}
}
