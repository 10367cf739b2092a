package com.norsalia.sz.client.activity.user.company.print;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsalia.sz.client.main.R;

import java.util.List;

/**
 * 蓝牙设备列表适配器：每行显示设备名称和地址。
 * The list is kept by reference, so the activity adds found devices to it and calls
 * notifyDataSetChanged.
 */
public class DeviceListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<BluetoothDevice> devices;

	public DeviceListAdapter(Context context, List<BluetoothDevice> devices) {
		this.mInflater = LayoutInflater.from(context);
		this.devices = devices;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({"InflateParams", "MissingPermission"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.device_name, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.device_name_text);
			holder.addressText = (TextView) convertView.findViewById(R.id.device_address_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BluetoothDevice device = devices.get(position);
		String name = null;
		try {
			name = device.getName();
		} catch (SecurityException e) {
			// 没有蓝牙权限时只显示地址
		}
		holder.nameText.setText(name == null || name.equals("") ? "未知设备" : name);
		holder.addressText.setText(device.getAddress());
		return convertView;
	}

	private class ViewHolder {
		TextView nameText;
		TextView addressText;
	}
}
