/*
 * Runs one device search over UDP broadcast and reports each answering device to a Handler. run
 * starts a sender thread that binds a socket to RECEIVE_PORT and broadcasts a ShakeData packet to
 * port once a second for SEND_TIMES rounds, then calls ShakeManager.stopShaking and closes the
 * socket. Meanwhile run reads replies on that same shared socket and posts each valid JSON reply
 * as message 18. When killThread clears isRun it posts message 17 and closes any socket still
 * open.
 */
package com.welteren.gcd10000.core.shake;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalnenor.devicemodule.scan.ShakeManager;
import com.welteren.core.utils.PublicFunction;
import com.welteren.gcd10000.core.utils.LogHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.json.JSONObject;

public class ShakeThread extends Thread{
	private DatagramSocket broadcast,server;
	private Handler handler;
	private boolean isRun;
	private String address;
	private int port = DEFAULT_PORT;
	public static final int RECEIVE_IPC_INFO = 0;
	public static final int DEFAULT_PORT = 6555;
	public static final int RECEIVE_PORT = 6556;
	public static final int CLOSE_SERVER = 999;
	/**
	 * Serves both as the number of broadcast rounds and, through setSoTimeout, as the receive
	 * timeout in milliseconds; the default 10 gives ten sends and 10 ms waits.
	 */
	public int SEND_TIMES = 10;
	public ShakeThread(Handler handler) {
		this.port=DEFAULT_PORT;
		this.SEND_TIMES=10;
		this.handler=handler;
		
	}
	
	/**
	 * Converts milliseconds to rounds with integer division, e.g. 10500 gives 10; anything under
	 * 1000 gives 0, and then nothing is sent.
	 */
	public void setSearchTime(long l){
		this.SEND_TIMES = (int)(l/1000);
	}
	
	public void setAddress(String s){
		this.address = s;
	}
	
	@Override
	public void run() {
		isRun = true;
		try {
			byte[] buf = new byte[2048];
			final DatagramPacket packet = new DatagramPacket(buf, buf.length);
			//开启一个线程用来发送广播
			new Thread(){
				@Override
				public void run() {
					try {
						broadcast = new DatagramSocket(RECEIVE_PORT);
						broadcast.setSoTimeout(SEND_TIMES);
						broadcast.setBroadcast(true);
						// One send every second, so a search lasts about SEND_TIMES seconds.
						for(int i=0;i<SEND_TIMES;i++){
							if(!isRun)
								return;
							Log.e("my", "shake thread send broadcast.");
							address ="255.255.255.255";
							ShakeData s= new ShakeData();
							byte[] buf = ShakeData.getBytes(s);
							DatagramPacket sendPacket = new DatagramPacket(buf,buf.length,InetAddress.getByName(address), port);
							broadcast.send(sendPacket);
							Log.e("my","broadcast.send(packet)");
							Thread.sleep(1000);
						}
						Log.e("my", "shake thread broadcast end.");
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// Runs whether the rounds finished, isRun stopped them or a send threw; if
						// the socket was never created, close throws and the empty catch absorbs
						// it.
						ShakeManager.getInstance().stopShaking();
						LogHelper.d("ShakeManager.getInstance().stopShaking()");
						try{
							broadcast.close();
						}catch (Exception e) {
						}
					}
				};
			}.start();
			
			while(isRun){
				try {
					// While the sender has not yet created the socket, each pass only sleeps;
					// receive timeouts, and failures after the socket closes, fall into the empty
					// catch, so the loop ends only when isRun turns false.
					sleep(1);
					if(broadcast != null){
						broadcast.receive(packet);
						receiveData(packet);
					}
				} catch (Exception e) {
				}
			}
			if(handler!=null){
				handler.sendEmptyMessage(17);
			}
		} catch (Exception e) {
		}finally{
			ShakeManager.getInstance().stopShaking();
			try {
				if( broadcast != null){
					broadcast.close();
				}
				if(server != null){
					server.close();
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 接收到报文并进行分析
	 */
	private void receiveData(DatagramPacket packet)throws Exception{
		byte data[] = packet.getData(); 
		//报文内容
		int received = packet.getLength();
		// The payload starts after a 25-byte header, so shorter datagrams are ignored.
		if (received < 25) {
			return;
		}
		int length = PublicFunction.byteToInt(PublicFunction.subByte(data, 5, 4));
		// E.g. a 125-byte datagram allows a length of at most 100; a negative or larger value
		// drops the reply.
		if (length < 0 || length > received - 25) {
			return;
		}
		byte paje[] = PublicFunction.subByte(data, 25, length);
		String paj = new String(paje);
		// The bytes are decoded with the platform default charset and stripped of newlines,
		// carriage returns and tabs; a missing IP, did or MAC key makes get throw, and run's loop
		// ignores that reply.
		String p2p = paj.replaceAll("\\n|\\r|\\t", "");
		JSONObject jsonObject=new JSONObject(p2p);
		JSONObject jsonObjectResult=new JSONObject();
		jsonObjectResult.accumulate("ip", jsonObject.get("IP"));
		jsonObjectResult.accumulate("DID", jsonObject.get("did"));
		jsonObjectResult.accumulate("mac", jsonObject.get("MAC"));
		jsonObjectResult.accumulate("sid", "0");
        if(handler!=null){
        	Message msg=new Message();
        	msg.what=18;
        	msg.obj=jsonObjectResult.toString();
        	handler.sendMessage(msg);
        }
	}

	/**
	 * 将byte的MAC转换成string
	 */
	private String getMacAddress(byte[] b) {
		String mac = "";
		int i = 0;
		for (byte byt : b) {
			String temp = Integer.toHexString(byt).toUpperCase();
			if(temp.length()==8){
				temp=temp.substring(6);
			}
			if(temp.length()<=1){
				temp = "0"+temp;
			}
			i++;
			if (i == 1) {
				mac = temp;
			} else {
				mac = mac + ":" + temp;
			}
		}
		return mac;
	}

	/**
	 * Only clears the flag: the sender stops before its next round and the receive loop exits
	 * after its current pass.
	 */
	public void killThread(){
		if(isRun){
			isRun = false;
		}
	}
}
