/*
 * Buffers valid user action logs in memory, sends them in batches on a repeating timer, and moves
 * them to the database table kept by UserLogDBHelper when the buffer overflows or the timer stops.
 * Each tick takes entries from the front of the buffer and tops the batch up with rows popped from
 * the database. addUserLog, startTimer and stopTimer all work on one lazily created instance,
 * whose lock guards the buffer.
 */
package com.norterix.EPlus;

import com.common.lib.text.util.TextUtil;
import com.norterix.entity.Session;
import com.norterix.entity.model.EPlus;
import com.norterix.utils.TimeLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UserLogCollector
{
	private static UserLogCollector instance = null;

	/**
	 * Defaults until the constructor replaces them with positive session values; being static,
	 * they are shared by every instance.
	 */
	private static int batchSize = 30;
	private static int flushIntervalSeconds = 5;
	
	private Timer flushTimer;
	private TimerTask flushTask;
	private List<EPlus> buffer = null;     // 在线发送缓冲区
	
	private Runnable saveRunnable = new Runnable() {		// 存入数据库用的
        @Override
        public void run() {
        	saveBuffer();		// store the old buffered-logs to DB
        }
    };
	
	/**
	 * Set by pushToBuffer just before overflowRunnable runs, which reads it as the number of
	 * entries to move out.
	 */
	private int popCount = 0;
	private Runnable overflowRunnable = new Runnable() {	// 超大溢出用
        @Override
        public void run() {
        	UserLogDBHelper.insertLogs(popFromBuffer(popCount));
        }
    };
	
	public UserLogCollector()
	{
		// 使用会话中配置的单次发送条数和发送间隔（大于0时生效）
		int size = Session.getInstance().getLogBatchSize();
		if (size > 0) {
			batchSize = size;
		}
		int interval = Session.getInstance().getLogIntervalSeconds();
		if (interval > 0) {
			flushIntervalSeconds = interval;
		}
	}
	
	public static synchronized UserLogCollector getInstance()
	{
		if (instance == null)
		{
			instance = new UserLogCollector();
		}

		return instance;
	}
	
	// 以下方法仅供外部调用  :存入缓冲区;校验;开始计时;停止计时
	
	public static void addUserLog(EPlus log) {

		TimeLogger.logWarningTagged("UserLogCollectMng", "newClientReq >>");
		
		boolean ret = isValid(log);
		if (ret) {
			getInstance().pushToBuffer(log);		// 存入缓冲区
		}		
	}
	
	public static boolean isValid(EPlus log) {
		
		if (null == log) {
			return false;
		}
		boolean ret = true;
		// Both fields are checked even after the first fails, so a log missing code and page logs
		// two errors and is then dropped by addUserLog.
		if (TextUtil.isEmpty(log.getYgm_action_code())) {
			ret = false;
			TimeLogger.logError("UserLogCollectMng", "code invalid");
		}
		if (TextUtil.isEmpty( log.getYgm_action_page())) {
			ret = false;
			TimeLogger.logError("UserLogCollectMng", "page invalid");
		}
		return ret;
	}
	
	public static void startTimer() {

		TimeLogger.logWarningTagged("UserLogCollectMng", "startUserLogTimer");
		
		UserLogCollector mng = getInstance();
		if (null != mng) {
			mng.scheduleFlush();
		}
	}
    
	public static void stopTimer() {

		TimeLogger.logWarningTagged("UserLogCollectMng", "stopUserLogTimer");
		
		UserLogCollector mng = getInstance();
		if (null != mng) {
			mng.cancelFlush();
		}
	}
	
	// 以下方法为实例调用  :扫描;停止;发送;存入缓冲区;取出缓冲区;存入数据库
	
	private void scheduleFlush() {
		
       	// An existing timer is kept, so a second startTimer adds no second schedule.
       	if (flushTimer == null)
       	{
       		flushTimer = new Timer();
            flushTask = new TimerTask() {
                @Override
                public void run() {
                    // 1.collect user log at E+
                	// 此处加入判断，检查网络的联通与否在开启计时器之前，同时检查登录后referer状态
                	if (!Session.getInstance().getNetworkType().isEmpty()) {
                		
	                	// A tick sends only with a non-empty network type and referrer; otherwise
	                	// logs wait for a later tick.
	                	String referer = Session.getInstance().getReferrer();
	                	if (referer != null && !referer.isEmpty()) {
	                		flushBatch();
	                	}
                	}
                }
            };

            try {
            	// Delay and period are both the interval in milliseconds: 5 seconds gives a first
            	// run after 5000 ms, then one every 5000 ms.
            	flushTimer.schedule(flushTask, flushIntervalSeconds * 1000, flushIntervalSeconds * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	
	private void cancelFlush() {

		if (flushTimer != null) {
			flushTask.cancel();
			flushTimer.cancel();
			flushTask = null;
			flushTimer = null;
		}

		// Thread.run executes saveBuffer on the calling thread, so buffered logs reach the
		// database before cancelFlush returns.
		new Thread(saveRunnable).run();		// store the old buffered-logs to DB
	}

	private void flushBatch() {

		TimeLogger.logTagged("UserLogCollectMng", "timerBatchSendRequsts");

		List<EPlus> arryParam = new ArrayList<EPlus>();
		List<EPlus> list = popFromBuffer(batchSize);

		// 检查是否可以从数据库取数据

		// buffer未满

		int size = 0;
		if (list != null) {
			size = list.size();
		}

		// 缓存没有满才需要从数据库读取数据
		if (size < batchSize) {
			// Only the shortfall comes from the database: batchSize 30 with 12 buffered entries
			// requests 18 rows.
			List<EPlus> stList = UserLogDBHelper.popLogs(batchSize - size);

			// The list stays null when the buffer was never created and the database gave nothing;
			// it is sent as is.
			if (stList != null && stList.size() != 0) {

				if (list != null) {
					list.addAll(stList);
				} else {
					list = stList;
				}
			}
		}

		// 发送请求
		EPlusTracker.sendLogBatch(list);
	}

	private synchronized void pushToBuffer(EPlus log) {
		
		TimeLogger.logTagged("UserLogCollectMng", "pushUserLogToBuff ");

		// 检测缓冲区是否已经初始化
		if (buffer == null) {
			buffer = new ArrayList<EPlus>();
		}

		// 存入缓冲区
		if (log != null) {
			// Defense code
			buffer.add(log);
		}

		int len = buffer.size();

		// 超出缓冲区将超出部分存入数据库
		if (len > batchSize) {
			
			// Half a batch stays in memory: batchSize 30 and 31 entries gives popCount 31 - 15 =
			// 16, leaving 15.
			popCount = len - batchSize / 2;
			
			// run() executes here with the lock held, so popFromBuffer re-enters the same lock and
			// the overflow is stored before returning.
			new Thread(overflowRunnable).run();
		}
	}

	//返回值：取出留言log对象列表
	private synchronized List<EPlus> popFromBuffer(int popCount) {

		TimeLogger.logTagged("UserLogCollectMng", "popUserLogFromBuff ");

		// Null for a non-positive count or missing buffer, but an empty list when the buffer
		// exists and is empty.
		if (popCount <= 0) {
			return null;
		}

		// 检测缓冲区是否存在日志
		if (buffer == null) {
			return null;
		}

		List<EPlus> listLog = new ArrayList<EPlus>();

		// Removing index 0 hands entries out in insertion order; the loop stops early when the
		// buffer runs dry.
		for (int i = 0; i < popCount; i++) {
			if ( !buffer.isEmpty() ) {
				EPlus ep = buffer.get(0);
				buffer.remove(0);

				listLog.add(ep);
			} else {
				break;
			}
		}

		TimeLogger.logWarningTagged("UserLogCollectMng", "popUserLogFromBuff len:" + listLog.size());
		return listLog;
	}

	private synchronized void saveBuffer() {
		
		TimeLogger.logTagged("UserLogCollectMng", "saveUserLogForBuff ");

		// 检测缓冲区是否存在数据
		if (buffer == null || buffer.size() == 0) {
			return;
		}

		TimeLogger.logWarningTagged("UserLogCollectMng", "saveUserLogForBuff len:" + buffer.size());
		
		UserLogDBHelper.insertLogs(buffer);
		// Cleared while the lock is held, so no push can land between the insert and the clear.
		buffer.clear();
	}
}
