package com.norsalia.sz.client.activity.user.company.print;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.user.company.model.PrintDataModel;
import com.norsalia.sz.client.activity.user.company.model.PrintDetailModel;
import com.norsalia.sz.client.common.BluetoothService;
import com.norsalia.sz.client.common.PrintTools;
import com.norsalia.sz.client.main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists paired devices and devices detected in the area after discovery.
 * When a device is chosen by the user, a connection is made to it and,
 * once connected, the order data is loaded and printed.
 */
@SuppressLint("HandlerLeak")
public class DeviceListActivity extends Activity {
    // Debugging
    private static final String TAG = "DeviceListActivity";
    private static final boolean D = true;

    public static String EXTRA_DEVICE_ADDRESS = "device_address";
	public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";
    // Member fields
    private BluetoothAdapter mBtAdapter;

    // Member fields
    private DeviceListAdapter deviceListAdapter;
    private DeviceListAdapter otherDeviceListAdapter;
    // Newly discovered devices
    private List<BluetoothDevice> otherDevices=new ArrayList<BluetoothDevice>();
    private ListView pairedListView;
    // Member object for the services
    private BluetoothService mService = null;
   //蓝牙适配器 
    private BluetoothAdapter mBluetoothAdapter = null;
    // Message types sent from the BluetoothService Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    // Intent request codes
    public static final int REQUEST_ENABLE_BT = 2;
	private ImageView title_left_img;
	private TextView title_text;
	private Button scanButton;
	private String ordercode;
	private String printtimes;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup the window
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // Both extras are read before the layout is set; getExtras() returns null when the
        // starting intent carried no extras, so the caller must always pass "printtimes" and
        // "ordercode".
        printtimes=getIntent().getExtras().getString("printtimes");
        ordercode=getIntent().getExtras().getString("ordercode");
        setContentView(R.layout.device_list);
        
        // Set result CANCELED in case the user backs out
        setResult(Activity.RESULT_CANCELED);

        // Initialize the button to perform device discovery
        scanButton = (Button) findViewById(R.id.button_scan);
        
        title_left_img = (ImageView) findViewById(R.id.title_left_img);
        title_left_img.setVisibility(View.VISIBLE);
        title_left_img.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				DeviceListActivity.this.finish();
			}
        	
        });
        title_text=(TextView) findViewById(R.id.title_text);
        title_text.setText("选择蓝牙设备");
        
        findViewById(R.id.title_right_text).setVisibility(View.INVISIBLE);
   	 // This adapter wraps the otherDevices list itself, so adding to that list and then calling
   	 // notifyDataSetChanged is what updates the new-devices list.
   	 otherDeviceListAdapter=new DeviceListAdapter(this,otherDevices);
        // Find and set up the ListView for paired devices
        pairedListView = (ListView) findViewById(R.id.paired_devices);
        pairedListView.setOnItemClickListener(mDeviceClickListener);

        // Find and set up the ListView for newly discovered devices
        ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
        newDevicesListView.setAdapter(otherDeviceListAdapter);
        newDevicesListView.setOnItemClickListener(mDeviceClickListener);

        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The same receiver is registered twice with two filters; the single unregisterReceiver
        // call in onDestroy removes both registrations.
        this.registerReceiver(mReceiver, filter);

        // Register for broadcasts when discovery has finished
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.registerReceiver(mReceiver, filter);

        // Get the local Bluetooth adapter
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        //蓝牙适配器, 设备不支持蓝牙时为null.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //没有这个对象就说明不支持蓝牙功能, 直接弹提示.
        if (mBluetoothAdapter == null) {
        	// Without an adapter, initBlueTooth never runs and mService stays null, so the scan
        	// button has no listener and tapping a listed device would fail at mService.connect.
        	Tools.showToast(DeviceListActivity.this, "您的设备不支持蓝牙");
        }else{
            
            // 检查蓝牙是否启动, 如果没有跳出提示对话框要求启动
            if (!mBluetoothAdapter.isEnabled()) {
				//请求开启蓝牙设备的意图.
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                //请求码在回调中原样返回, 用来判断回调来自这个请求.
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            // 否则, 直接初始化.
            } else  {
            	initBlueTooth();
            }
            // The service is created whether or not Bluetooth is on yet, so it already exists when
            // onActivityResult later calls initBlueTooth.
            if (mService == null) 
            	mService = new BluetoothService(this, mBtHandler);
        }
    }
    
    /**
     * 初始化蓝牙的一些设置信息.
     */
    private void initBlueTooth(){
        // Initialize the button to perform device discovery
        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doDiscovery();
            }
        });
        
        // Get a set of currently paired devices
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        
        //定义列表容器.
        List<BluetoothDevice> list=new ArrayList<BluetoothDevice>(pairedDevices);

        // If there are paired devices, show them in the list
        if (pairedDevices.size() > 0) {
            findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
            
        	deviceListAdapter=new DeviceListAdapter(this,list);
            pairedListView.setAdapter(deviceListAdapter);
        }
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();

        // Make sure we're not doing discovery anymore
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }

        // Unregister broadcast listeners
        this.unregisterReceiver(mReceiver);
    }
	
	/**
	 * Only the connected state (arg1 of 3) and toast messages are handled; other message types and
	 * other states are ignored.
	 */
	private final Handler mBtHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				switch (msg.arg1) {
				// connected
				case 3:
					// A new query task is started on every transition into the connected state, so
					// reconnecting loads and prints the order again.
					QueryPrinterDateAsyncTask queryPrinterDateAsyncTask=new QueryPrinterDateAsyncTask(DeviceListActivity.this,ordercode);
					queryPrinterDateAsyncTask.setGetPrintDetailListener(new QueryPrinterDateAsyncTask.GetPrintDetailListener() {
						
						@Override
						public void onfail(String resultcode, String resultdesc) {
							Tools.showToast(DeviceListActivity.this, resultdesc);
						}
						
						@Override
						public void onSuccess(PrintDataModel printDataModel,PrintDetailModel printDetailModel) {
							if(mService!=null){
								
								PrintTools pt=new PrintTools();
								pt.bluetoothPrint(DeviceListActivity.this,mService,printDetailModel,printtimes);
								Tools.showToast(DeviceListActivity.this, "正在打印..");
								// The activity closes as soon as printing is handed to PrintTools,
								// so the connection lives only as long as mService keeps it after
								// this screen is gone.
								DeviceListActivity.this.finish();
							}
						}
					});
					queryPrinterDateAsyncTask.execute();
					break;
				}
				break;
				
			case MESSAGE_TOAST:
				Tools.showToast(DeviceListActivity.this, msg.getData().getString(TOAST));
				break;
			}
		}
	};

	// The on-click listener for all devices in the ListViews
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
            // Cancel discovery because it's costly and we're about to connect
            mBtAdapter.cancelDiscovery();
            BluetoothDevice bd=(BluetoothDevice) av.getAdapter().getItem(arg2);
            //连接选中的蓝牙设备
    		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(bd.getAddress());
            mService.connect(device); 
            int x=	bd.getBondState();
        }
    };
    /**
     * 处理蓝牙的广播. 在这里当搜索到一个未配对的设备时, 就会显示.
     */
    		// The BroadcastReceiver that listens for discovered devices and
    		// changes the scan button text when discovery is finished
    		private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
    		    @SuppressLint("NewApi") @Override
    		    public void onReceive(Context context, Intent intent) {
    		        String action = intent.getAction();
    		        
    		        // When discovery finds a device
    		        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
    		            // Get the BluetoothDevice object from the Intent
    		            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
    		            // If it's already paired, skip it, because it's been listed already
    		            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
	           		    		otherDevices.add(device);
	           		    		otherDeviceListAdapter.notifyDataSetChanged();
    		            }
    		            
    		        // When discovery is finished, reset the scan button text
    		        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
    		          //扫描按钮状态标准
    		            scanButton.setText("扫描");
    		        }
    		    }
    		};
    		/**
    		 * Start device discover with the BluetoothAdapter
    		 */
    		private void doDiscovery() {
    		    if (D) Log.d(TAG, "doDiscovery()");
    		    
    		  //显示扫描中状态
                scanButton.setText("扫描设备...");

    		    // Turn on sub-title for new devices
    		    findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
    		    
    		    
    		    // If we're already discovering, stop it
    		    if (mBtAdapter.isDiscovering()) {
    		        mBtAdapter.cancelDiscovery();
    		    }

    		    // Request discover from BluetoothAdapter
    		    mBtAdapter.startDiscovery();
    		}

    		@Override
    		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    		    super.onActivityResult(requestCode, resultCode, data);
    		    switch (requestCode) {
    		    //在这个回调中原样返回来蓝牙开启动作的请求码. 用来区分其他的回调.
    		    case REQUEST_ENABLE_BT:
    		        // 这里没有判断resultCode的返回值是否就是开启了蓝牙并且点的是确定。
    		    	initBlueTooth();
    		        break;
                default:
                	break;
    		    }
    		}
}
