/*
 * Builds an order receipt as a stream of ESC/POS command bytes and GB2312-encoded text, then sends
 * it to a receipt printer over a TCP socket or through a BluetoothService. Both send paths write
 * the same fixed sequence: a reset, a copy number, the date and time, the title, a buyer block, an
 * order block, a group of lines per goods item, the remark, the total, closing text and a
 * signature area. Each path repeats that sequence printtimes times. After the copies are written,
 * updatePrintStaus runs UpdatePrintStuAsyncTask for the order code. In the network path, the
 * caller's Handler then receives an empty message 0.
 */
package com.norsalia.sz.client.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

import com.norsalia.jy.base.utils.Tools;
import com.norsalia.sz.client.activity.mainpage.model.ResultModel;
import com.norsalia.sz.client.activity.user.company.model.PrintDetailModel;
import com.norsalia.sz.client.activity.user.company.model.PrintGoodsModel;
import com.norsalia.sz.client.activity.user.company.print.UpdatePrintStuAsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;

public class PrintTools {
    
     // ESC/POS printer command sequences
     public static final byte[][] byteCommands = {                                                                                       
         {0x1b, 0x40},
         {0x1b, 0x4d, 0x00},
         {0x1b, 0x4d, 0x01},
         {0x1d, 0x21, 0x00},
         {0x1d, 0x21, 0x02},
         {0x1d, 0x21, 0x11},
         {0x1b, 0x45, 0x00},
         {0x1b, 0x45, 0x01},
         {0x1B, 0x7B, 0x00},
         {0x1B, 0x7B, 0x01},
         {0x1D, 0x42, 0x00},
         {0x1D, 0x42, 0x01},
         {0x1B, 0x56, 0x00},
         {0x1B, 0x56, 0x01},
         {0x1b, 0x61, 0x30},
         {0x1b, 0x61, 0x01},
         {0x1b, 0x61, 0x32},
         
         {0x1C, 0x21, 0x0C},
         {0x1b, 0x61, 0x00},
         {0x1C, 0x21, 0x00},
         
         {0x0A},
         {0X1D, 0X56, 0X42, 0X01},
         {0x1C, 0x21, 0x08},
         {0x0D, 0x1b, 0x40},
         {0x1A},
         
     };
     
     
     /**
      * Both fields are written by netPrint. client is replaced by a new socket for every copy on
      * the worker thread, and isNetWork keeps the result of the last connectivity check.
      */
     private Socket client;
     private boolean isNetWork;
     /**
      * Sends printtimes copies to the printer at ip:port on a new background thread, because
      * Android does not allow socket I/O on the main thread. Each copy uses its own connection.
      * For example, printtimes "2" opens two sockets in turn, prints copies headed **1 and **2,
      * and then updates the print status once.
      */
     public void netPrint(final Context context,final String ip,final int port,final PrintDetailModel printDetailModel,final String printtimes,final Handler mHandler){
          // With no active, available network, only a toast is shown; nothing is sent and the
          // status is not updated.
          isNetWork = IsNetWork(context);
          if(isNetWork){
               new Thread(){
                    @Override
                    public void run() {
                         super.run();
                         try {
                              // printtimes is parsed again on every loop check, but the result is
                              // the same each time. With "0", no copy is printed, yet the status
                              // update below still runs.
                              for(int i=0;i<Integer.parseInt(printtimes);i++){
                                   client = new Socket(ip, port);
                                   OutputStream mService= client.getOutputStream();
                                   
                                   
                                   // byteCommands is only ever addressed by index, here and in
                                   // bluetoothPrint. Inserting, removing or reordering rows in the
                                   // table changes what every one of these writes sends.
                                   mService.write(byteCommands[0]);
                                   mService.write(byteCommands[18]);
                                   // The copy number is 1-based, so the first copy starts with
                                   // "**1".
                                   mService.write(("**"+(i+1)).getBytes("GB2312"));
                                   mService.write(byteCommands[20]);
                                   mService.write(byteCommands[18]);
                                   mService.write((printDetailModel.getPrintDate()+"\t\t"+printDetailModel.getPrintTime()).getBytes("GB2312"));
                                   mService.write(byteCommands[20]);
                                   mService.write(byteCommands[15]);
                                   mService.write(byteCommands[17]);
                                   mService.write(printDetailModel.getPrintTitle().getBytes("GB2312"));
                                   mService.write(byteCommands[20]);
                                   mService.write(byteCommands[19]);
                                   mService.write(byteCommands[15]);
                                   mService.write(byteCommands[1]);
                                   mService.write(byteCommands[3]);
                                   mService.write("顾客信息".getBytes("GB2312"));
                                   mService.write(byteCommands[20]);
                                   mService.write(byteCommands[18]);
                                   mService.write(("姓名:"+printDetailModel.getBuyerName()).getBytes("GB2312"));
                                   mService.write(byteCommands[20]);
                                   mService.write(("地址:"+printDetailModel.getBuyerAddress()).getBytes("GB2312"));
                                   mService.write(byteCommands[20]);
                                   mService.write(("联系电话:"+printDetailModel.getBuyerTelephone()).getBytes("GB2312"));
                                   mService.write(byteCommands[20]);
                                   mService.write(byteCommands[20]);
                                   mService.write(byteCommands[15]);
                                   mService.write("订单信息".getBytes("GB2312"));
                                   mService.write(byteCommands[20]);
                                   mService.write(byteCommands[18]);
                                   mService.write(("订单编号:"+printDetailModel.getOrderCode()).getBytes("GB2312"));
                                   mService.write(byteCommands[20]);
                                   mService.write(("幸福编号:"+printDetailModel.getHappyCode()).getBytes("GB2312"));
                                   mService.write(byteCommands[20]);
                                   mService.write(("订单详情:").getBytes("GB2312"));
                                   mService.write(byteCommands[20]);
                                   // Writes three lines per goods entry: name, SKU, then quantity
                                   // with total price. Each element of the list is cast to
                                   // PrintGoodsModel. An empty list writes nothing between the
                                   // order heading and the remark.
                                   for(int j=0;j<printDetailModel.getGoodsDetails().size();j++){
                                        PrintGoodsModel printGoodsModel =(PrintGoodsModel) printDetailModel.getGoodsDetails().get(j);
                                        mService.write(printGoodsModel.getGoodsName().getBytes("GB2312"));
                                        mService.write(byteCommands[20]);
                                        mService.write(printGoodsModel.getGoodsSku().getBytes("GB2312"));
                                        mService.write(byteCommands[20]);
                                        mService.write(("数量:"+printGoodsModel.getGoodsNum()+"\t总价:"+printGoodsModel.getGoodsTotal()+"元").getBytes("GB2312"));
                                        mService.write(byteCommands[20]);
                                   }
                                   mService.write(printDetailModel.getRemark().getBytes("GB2312"));
                                   mService.write(byteCommands[20]);
                                   mService.write(byteCommands[20]);
                                   mService.write(byteCommands[16]);
                                   mService.write(("合计金额\t"+printDetailModel.getTotalPrice()+"元").getBytes("GB2312"));
                                   mService.write(byteCommands[20]);
                                   mService.write(byteCommands[15]);
                                   mService.write(byteCommands[20]);
                                   mService.write("谢谢惠顾".getBytes("GB2312"));
                                   mService.write(byteCommands[20]);
                                   mService.write(byteCommands[16]);
                                   mService.write(("客服电话:"+printDetailModel.getServiceTelephone()).getBytes("GB2312"));
                                   mService.write(byteCommands[20]);
                                   mService.write(byteCommands[22]);
                                   mService.write(byteCommands[14]);
                                   mService.write("顾客签名:".getBytes("GB2312"));
                                   mService.write(byteCommands[20]);
                                   mService.write(byteCommands[3]);
                                   mService.write((printDetailModel.getPrintTitle()+"提醒您，请确认物品信息后再行签字！").getBytes("GB2312"));
                                   mService.write("\n".getBytes("GB2312"));
                                   mService.write("\n".getBytes("GB2312"));
                                   mService.write(byteCommands[20]);
                                   mService.write(byteCommands[20]);
                                   // This four-byte command is written inline rather than taken
                                   // from byteCommands, and it is the last thing sent before the
                                   // flush.
                                   byte[] temp = new byte[]{0x1d, 0x4c, 0x1f, 0x00};
                                   mService.write(temp);
                                   
                                   // The flush pushes any buffered bytes to the socket.
                                   // shutdownOutput then ends the output stream before close
                                   // releases the connection, and the next copy opens a fresh
                                   // socket.
                                   mService.flush();
                                   client.shutdownOutput();
                                   client.close();
                              }
                              // Runs once, after every copy has been sent, and passes the caller's
                              // Handler so the caller is told when the server replies.
                              updatePrintStaus(context, printDetailModel.getOrderCode(), mHandler);
                         } catch (UnknownHostException e) {
                              e.printStackTrace();
                         } catch (IOException e) {
                              e.printStackTrace();
                         }
                    }
               }.start();
          }else{
               // The toast is shown on the calling thread, which must therefore be able to show
               // UI.
               Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
          }
     }
     
     /**
      * Writes the same receipt sequence as netPrint, but synchronously on the caller's thread and
      * through the already-connected BluetoothService, without opening a connection per copy. Only
      * encoding errors are caught. Each catch covers one copy, so a failure drops the rest of that
      * copy and moves on to the next one.
      */
     public void bluetoothPrint(Context context,BluetoothService mService,PrintDetailModel printDetailModel,String printtimes){
          // 3 = connected state of the Bluetooth service
          if(mService.getState() == 3){
               for(int i=0;i<Integer.parseInt(printtimes);i++){
                    try {
                         mService.write(byteCommands[0]);
                         mService.write(byteCommands[18]);
                         mService.write(("**"+(i+1)).getBytes("GB2312"));
                         mService.write(byteCommands[20]);
                         mService.write(byteCommands[18]);
                         mService.write((printDetailModel.getPrintDate()+"\t\t"+printDetailModel.getPrintTime()).getBytes("GB2312"));
                         mService.write(byteCommands[20]);
                         mService.write(byteCommands[15]);
                         mService.write(byteCommands[17]);
                         mService.write(printDetailModel.getPrintTitle().getBytes("GB2312"));
                         mService.write(byteCommands[20]);
                         mService.write(byteCommands[19]);
                         mService.write(byteCommands[15]);
                         mService.write(byteCommands[1]);
                         mService.write(byteCommands[3]);
                         mService.write("顾客信息".getBytes("GB2312"));
                         mService.write(byteCommands[20]);
                         mService.write(byteCommands[18]);
                         mService.write(("姓名:"+printDetailModel.getBuyerName()).getBytes("GB2312"));
                         mService.write(byteCommands[20]);
                         mService.write(("地址:"+printDetailModel.getBuyerAddress()).getBytes("GB2312"));
                         mService.write(byteCommands[20]);
                         mService.write(("联系电话:"+printDetailModel.getBuyerTelephone()).getBytes("GB2312"));
                         mService.write(byteCommands[20]);
                         mService.write(byteCommands[20]);
                         mService.write(byteCommands[15]);
                         mService.write("订单信息".getBytes("GB2312"));
                         mService.write(byteCommands[20]);
                         mService.write(byteCommands[18]);
                         mService.write(("订单编号:"+printDetailModel.getOrderCode()).getBytes("GB2312"));
                         mService.write(byteCommands[20]);
                         mService.write(("幸福编号:"+printDetailModel.getHappyCode()).getBytes("GB2312"));
                         mService.write(byteCommands[20]);
                         mService.write(("订单详情:").getBytes("GB2312"));
                         mService.write(byteCommands[20]);
                         for(int j=0;j<printDetailModel.getGoodsDetails().size();j++){
                              PrintGoodsModel printGoodsModel =(PrintGoodsModel) printDetailModel.getGoodsDetails().get(j);
                              mService.write(printGoodsModel.getGoodsName().getBytes("GB2312"));
                              mService.write(byteCommands[20]);
                              mService.write(printGoodsModel.getGoodsSku().getBytes("GB2312"));
                              mService.write(byteCommands[20]);
                              mService.write(("数量:"+printGoodsModel.getGoodsNum()+"\t总价:"+printGoodsModel.getGoodsTotal()+"元").getBytes("GB2312"));
                              mService.write(byteCommands[20]);
                         }
                         mService.write(printDetailModel.getRemark().getBytes("GB2312"));
                         mService.write(byteCommands[20]);
                         mService.write(byteCommands[20]);
                         mService.write(byteCommands[16]);
                         mService.write(("合计金额\t"+printDetailModel.getTotalPrice()+"元").getBytes("GB2312"));
                         mService.write(byteCommands[20]);
                         mService.write(byteCommands[15]);
                         mService.write(byteCommands[20]);
                         mService.write("谢谢惠顾".getBytes("GB2312"));
                         mService.write(byteCommands[20]);
                         mService.write(byteCommands[16]);
                         mService.write(("客服电话:"+printDetailModel.getServiceTelephone()).getBytes("GB2312"));
                         mService.write(byteCommands[20]);
                         mService.write(byteCommands[22]);
                         mService.write(byteCommands[14]);
                         mService.write("顾客签名:".getBytes("GB2312"));
                         mService.write(byteCommands[20]);
                         mService.write(byteCommands[3]);
                         mService.write((printDetailModel.getPrintTitle()+"提醒您，请确认物品信息后再行签字！").getBytes("GB2312"));
                         mService.write("\n".getBytes("GB2312"));
                         mService.write("\n".getBytes("GB2312"));
                         mService.write(byteCommands[20]);
                         mService.write(byteCommands[20]);
                         byte[] temp = new byte[]{0x1d, 0x4c, 0x1f, 0x00};
                         mService.write(temp);
                    } catch (UnsupportedEncodingException e) {
                    }
               }
               // Passes a null Handler, so after a Bluetooth print the caller gets no message when
               // the status update finishes.
               updatePrintStaus(context, printDetailModel.getOrderCode(), null);
          }else{
               // When the service is not connected, the user only sees a toast; nothing is written
               // and no status is updated.
               Tools.showToast(context, "蓝牙没有连接");
          }
     }
     
     /**
      * Returns true only if the ConnectivityManager reports an active network and that network is
      * available. A null network info counts as no network.
      */
     public boolean IsNetWork(Context con){
          ConnectivityManager cManager = (ConnectivityManager) 
                  con.getSystemService(Context.CONNECTIVITY_SERVICE); 
          NetworkInfo info = cManager.getActiveNetworkInfo();  
          if (info != null && info.isAvailable()) {
               return true;   
          }else{
               return false;
          }
     }
     
     /**
      * Starts the status update for one order code in the background. The listener ignores the
      * ResultModel's content and only sends empty message 0 to mHandler, and only when mHandler is
      * non-null.
      */
     private void updatePrintStaus(Context context,String ordercode,final Handler mHandler){
          UpdatePrintStuAsyncTask updatePrintStuAsyncTask = new UpdatePrintStuAsyncTask(context, ordercode);
          updatePrintStuAsyncTask.setUpdatePrintStatusListener(new UpdatePrintStuAsyncTask.UpdatePrintStatusListener() {
               
               @Override
               public void onResult(ResultModel resultModel) {
                    if(mHandler!=null){
                         mHandler.sendEmptyMessage(0);
                    }
               }

          });
          updatePrintStuAsyncTask.execute();
     }

}
