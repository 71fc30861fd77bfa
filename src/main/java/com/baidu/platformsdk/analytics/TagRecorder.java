/*
 * Queues analytics tags, sends them in batches through TagDispatcher, and keeps a batch that fails
 * four sends in an encoded JSON file for later resending. Callers hand tags to onTag, which adds
 * them to a shared pending list and posts a RetryTask on the main looper; the task moves to the
 * send executor, drains the whole list and sends it, rescheduling with growing delays on failure.
 * File reads and writes run under the instance monitor, while the pending list has its own lock.
 * init must run first: it stores the application context the file tasks use and queues the startup
 * tag.
 */
package com.baidu.platformsdk.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.platformsdk.obf.TagDispatcher;
import com.baidu.platformsdk.obf.SdkInitializer;
import com.baidu.platformsdk.obf.TextCodec;
import com.baidu.platformsdk.utils.NetworkUtils;
import com.baidu.platformsdk.utils.StorageUtils;
import com.baidu.platformsdk.utils.ThreadPools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance exists, created lazily by InstanceHolder; every public static entry point
 * reaches it through getInstance.
 */
public class TagRecorder {

	/**
	 * When tags are already queued, a new tag schedules a flush only if the last send began at
	 * least 25 s ago; otherwise it stays queued for a later flush.
	 */
	private static final long FLUSH_TIMEOUT_MS = 25 * 1000;
	private static final String PLATFORM_DIR_NAME = "com.baidu.plaformsdk";
	private String tagFileName = "com.baidu.plaformsdk.bdp_record";
	/**
	 * Set when a batch is written to the file or the file is found to hold records; a successful
	 * send then triggers a resend of the file, and a successful resend clears it.
	 */
	private static boolean hasSavedTags = false;
	/**
	 * Set by init; the file tasks use it for the network check and the resend, so they depend on
	 * init having run.
	 */
	private static Context appContext;

	private ExecutorService sendExecutor;
	private ExecutorService fileExecutor;

	/**
	 * Guards pendingTags only; the tag file is guarded by the instance monitor, and the save path
	 * drains the list before it takes that monitor.
	 */
	private Object lock;
	private List<Tag> pendingTags;
	/**
	 * Every RetryTask is posted here, and start and destroy run their executor work here too, so
	 * sendExecutor is replaced, shut down and checked on the main thread.
	 */
	private final Handler mainHandler;

	/**
	 * Volatile because the send thread writes it when a batch goes out and callers of onTag read
	 * it to decide on a flush.
	 */
	private volatile long lastSendTime;

	// 每次重试前的延迟（毫秒），下标即重试次数
	private static List<Long> retryDelays = new ArrayList<Long>(4);
	static {
		// Four entries: retry counts 0 to 3 send after 0, 1, 3 and 9 seconds, and count 4 saves to
		// the file instead.
		Long[] delays = new Long[] { 0L, 1000L, 3000L, 9000L };
		Collections.addAll(retryDelays, delays);
	}

	private TagRecorder() {
		// Starting the clock at creation makes the first 25 s count as a recent send.
		lastSendTime = SystemClock.elapsedRealtime();
		mainHandler = new Handler(Looper.getMainLooper());

		sendExecutor = ThreadPools.createExecutor();
		fileExecutor = ThreadPools.createFileExecutor();
		lock = new Object();
		pendingTags = new ArrayList<Tag>();
	}

	private static class InstanceHolder {
		static final TagRecorder instance = new TagRecorder();
	}

	private static TagRecorder getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * sendStartupTag must run on the main thread, where sendExecutor is otherwise managed; the
	 * file load is handed to the file executor and runs off the caller's thread.
	 */
	private void start() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendStartupTag();
                }
            });
        } else {
            sendStartupTag();
        }
        try {
			submitLoadTags();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes new tags (retryCount 0) and failed batches (1 to 4). A batch that keeps failing:
	 * count 0 sends at once, the failure calls this with 1 and posts a task after 1000 ms, then 2
	 * after 3000 ms, 3 after 9000 ms, and the fourth failure arrives with 4 and is written to the
	 * file.
	 */
	private void sendTags(Context context, int retryCount, List<Tag> tags) {

		boolean rescheduleTimeout = false;

		if(retryCount >= retryDelays.size()) {
			// 重试次数用尽，把打点写入本地文件
			if(tags != null) {
				// Filled first with the records already in the file, so the new batch is appended
				// after them and trimming drops the oldest saved ones.
				List<TagRecord> tagRecords = new ArrayList<TagRecord>();
				// Tags queued since this batch was drained are saved with it. The file is read and
				// written under the monitor that resendSavedTags holds while it sends and deletes it.
				tags.addAll(drainPendingTags());
				synchronized (this) {
					prepareTagFile(context, tagRecords, tagFileName);
					for(Tag tag : tags) {
						TagRecord tagRecord = new TagRecord();
						tagRecord.setId(String.valueOf(tag.getId()));
						tagRecord.setValue(String.valueOf(tag.getValue()));
						tagRecord.setContent(tag.getContent());
						tagRecord.setExtras(tag.getExtras().toString());
						tagRecords.add(tagRecord);
					}

					// The oldest records are removed so that at most 128 are kept.
					while(tagRecords.size() > 128) {
						tagRecords.remove(0);
					}

					saveTags(context, tagRecords, tagFileName);
				}
				hasSavedTags = true;
			}
		} else {
			if(tags != null && tags.size() > 0) {
				// A new tag schedules a flush when it lands in an empty queue. Example: the queue
				// holds 3 tags and the last send began 30 s ago, so enqueueTags returns false, the
				// 25 s check passes and a task is posted with delay 0; at 10 s no task is posted.
				if(retryCount == 0) {
					boolean activeTimer = enqueueTags(tags);
					rescheduleTimeout = activeTimer;
					if(!activeTimer) {
						long elapsedTime = SystemClock.elapsedRealtime() - lastSendTime;
						if (elapsedTime >= FLUSH_TIMEOUT_MS) {
                            rescheduleTimeout = true;
                        }
					}
                } else {
					enqueueTags(tags);
					rescheduleTimeout = true;
				}
			}else {
                rescheduleTimeout = true;
            }
			if (rescheduleTimeout) {
                // retryCount is below 4 on this branch, so the delay lookup stays in range.
                mainHandler.postDelayed(new RetryTask(context, retryCount), retryDelays.get(retryCount));
            }
		}
	}

	/**
	 *
	 * 把 tag 放到队列统一发送
	 */
	public static void onTag(Context context, Tag tag) {
		// The context must not be null; the RetryTask keeps the application context, not the
		// caller's, until it runs.
		getInstance().addTag(context.getApplicationContext(), tag);
	}

    private void submitLoadTags() {
        fileExecutor.execute(new Runnable() {
            @Override
            public void run() {

                loadTagsFromFile();
            }
        });
    }

    private void submitResendTags() {
        fileExecutor.execute(new Runnable() {
            @Override
            public void run() {
                resendSavedTags();
            }
        });
    }

	/**
	 * Recreates the executor after a destroy so a later init can send again. The startup tag is
	 * only queued: no task is posted here, so it goes out with the next flush that onTag or
	 * retryTag schedules.
	 */
	private void sendStartupTag() {
		if(sendExecutor.isShutdown()) {
			sendExecutor = ThreadPools.createExecutor();
		}
		getInstance().enqueueTag(Tag.create(AccountTag.BD_SDK_INIT_RECORD));
	}

	private void destroyInternal() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    shutdown();
                }
            });
        } else {
            shutdown();
        }
	}

	/**
	 * Queued tags are discarded, not saved, and shutdownNow interrupts a running send, which
	 * sendPendingTags checks before and after sending.
	 */
	private void shutdown() {
		drainPendingTags();
		sendExecutor.shutdownNow();
	}

	/**
	 *
	 * 初始化TagRecorder
	 */
	public static void init(Context context) {
		Log.d("GameService", "GameService TagRecorder init");
		appContext = context.getApplicationContext();
		getInstance().start();
	}

	/**
	 * 重新发送失败的打点信息
	 */
	public static void retryTag(Context context) {
		// A null tag reaches sendTags as a null list, which posts a flush of the queue with delay
		// 0.
		onTag(context, null);
	}

	public static void destroy() {
		getInstance().destroyInternal();
	}

	private void addTag(Context context, Tag tag) {
		List<Tag> tags = null;
		if(tag != null) {
			tags = new ArrayList<Tag>(1);
			tags.add(tag);
		}
		sendTags(context, 0, tags);
	}

	/**
	 * Returns true when the queue was empty before the add; sendTags uses that to decide whether
	 * to post a flush.
	 */
	private boolean enqueueTags( List<Tag> tags) {
		synchronized (lock) {
			boolean isFlushScheduled = (pendingTags.size() == 0);
			pendingTags.addAll(tags);
			return isFlushScheduled;
		}
	}


	private boolean enqueueTag(Tag tag) {
		synchronized (lock) {
			boolean isFlushScheduled = (pendingTags.size() == 0);
			pendingTags.add(tag);
			return isFlushScheduled;
		}
	}

	/**
	 * Swaps in a new list rather than clearing, so the caller owns the returned list and can add
	 * to it outside the lock, as the save path does.
	 */
	private List<Tag> drainPendingTags() {

		synchronized (lock) {
			List<Tag> fullQueue = pendingTags;
			pendingTags = new ArrayList<Tag>();
			return fullQueue;
		}
	}

	/**
	 * Success means a result code of 0 read once execute returns; any other code counts as a
	 * failure and leads to a retry.
	 */
	private static boolean sendTagsToServer(Context context, int retryCount, List<Tag> tags) {
		TagDispatcher dispatcher = TagDispatcher.getInstance();
		TagRequest request = TagRequest.create(context, retryCount, tags);
		dispatcher.execute(request, null);

		return request.getResultCode() == 0;
	}

	/**
	 * Used only for resending the file: on result code 0 the file is deleted and the flag cleared;
	 * on failure both stay, and the next successful send tries again.
	 */
	private void sendAndClear(Context context, int retryCount, List<Tag> tags) {
		// 发送服务器
		TagDispatcher dispatcher = TagDispatcher.getInstance();
		TagRequest request = TagRequest.create(context, retryCount, tags);
		dispatcher.execute(request, null);
		if(request.getResultCode() == 0) {
			delFile();
			hasSavedTags = false;
		}
	}

	public void delFile(){
		try {
			File tagFile = new File(getCacheDirPath(), tagFileName);
			if (tagFile.isFile()) {
                tagFile.delete();
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads the file only to set hasSavedTags and drops the records; the resend waits for the next
	 * successful send. Offline, the flag keeps its value.
	 */
	private synchronized void loadTagsFromFile() {
		List<TagRecord> tagRecords = new ArrayList<TagRecord>();

		if(NetworkUtils.isConnected(appContext)) {
			hasSavedTags = readTags(appContext, tagRecords, tagFileName);
		}
	}

	/**
	 * Callers check StorageUtils.isStorageAvailable before using this path, except delFile.
	 */
	private static String getCacheDirPath() {
		String storagePath = StorageUtils.getStoragePath();
		return storagePath + File.separator + PLATFORM_DIR_NAME;
	}

	/**
	 * Holds the same monitor as the save path, so no batch can be appended between this read and
	 * the delete in sendAndClear.
	 */
	private synchronized void resendSavedTags() {
		List<TagRecord> tagRecords = new ArrayList<TagRecord>();

		if(NetworkUtils.isConnected(appContext)) {
			hasSavedTags = readTags(appContext, tagRecords, tagFileName);
			if(hasSavedTags) {
				List<Tag> tags = new ArrayList<Tag>();
				for(TagRecord tagRecord : tagRecords) {
					// The id is parsed back to an int, reversing String.valueOf in the save path.
					Tag tag = new Tag(Integer.parseInt(tagRecord.getId()), tagRecord.getValue(), tagRecord.getContent());
					// Extras that fail to parse are skipped and the tag is sent without them.
					if(!TextUtils.isEmpty(tagRecord.getExtras())) {
						try {
							tag.setExtras(new JSONObject(tagRecord.getExtras()));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					tags.add(tag);
				}
				// Sent with retry count 1 and outside the retry chain: a failure just leaves the
				// file in place.
				sendAndClear(appContext, 1, tags);
			}
		}
	}

	private void saveTags(Context context, List<TagRecord> tagRecords, String tagFileName) {
		if(StorageUtils.isStorageAvailable()) 
		{
			try {
				File savedFile = new File(getCacheDirPath(), tagFileName);
				savedFile.getParentFile().mkdirs();
				// Opening the stream truncates the file, so the records passed in must already
				// include its old contents, as the save path arranges.
				final FileOutputStream fileOS = new FileOutputStream(savedFile);
				writeTags(context, tagRecords, fileOS);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void writeTags(Context context, List<TagRecord> tagRecords, FileOutputStream unGzipOS) throws IOException {
		final JSONArray array = new JSONArray();
		for (int i = 0; i < tagRecords.size(); i++) {
			final TagRecord record = tagRecords.get(i);

			final JSONObject m = TagRecord.toJson(record);
			if (m != null) {
				array.put(m);
			}
		}
		// If encode returns null nothing is written, and since the file was already truncated it
		// ends up empty.
		byte out[] = TextCodec.encode(array.toString());
		if(out != null) {
			unGzipOS.write(out);
		}

		unGzipOS.close();
	}

	private boolean readTags(Context context, List<TagRecord> tagRecords, String fileName) {

		loadTagFile(context, tagRecords, fileName);
		// True only when at least one record was parsed.
		return tagRecords.size() > 0;
	}

	/**
	 * Unlike loadTagFile, creates an empty file when none exists; a read or parse error leaves
	 * tagRecords with whatever was added before it.
	 */
	private void prepareTagFile(Context context, List<TagRecord> tagRecords, String platformFileName) {

		if(StorageUtils.isStorageAvailable()) {
			try {
				File tagFile = new File(getCacheDirPath(), platformFileName);
				if(tagFile.exists()) {
					tagFile.getParentFile().mkdirs();
					final FileInputStream fileIS = new FileInputStream(tagFile);

					parseTags(tagRecords, fileIS);
				} else {
					tagFile.createNewFile();
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	private void loadTagFile(Context context, List<TagRecord> tagRecords, String platformFileName) {

		if(StorageUtils.isStorageAvailable()) {
			try {
				File tagFile = new File(getCacheDirPath(), platformFileName);
				if(tagFile.exists()) {
					tagFile.getParentFile().mkdirs();
					final FileInputStream fileIS = new FileInputStream(tagFile);

					parseTags(tagRecords, fileIS);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the whole file in 128-byte chunks, decodes it with TextCodec and keeps each element
	 * that TagRecord.fromJson accepts; an element that is not a JSON object throws
	 * ClassCastException, which callers catch as Exception.
	 */
	private void parseTags(List<TagRecord> tagRecords, final FileInputStream fileIS) throws IOException, JSONException {
		final ByteArrayOutputStream unGzipOS = new ByteArrayOutputStream();

		byte[] buffer = new byte[128];
		int n = 0;
		while (-1 != (n = fileIS.read(buffer))) {
			unGzipOS.write(buffer, 0, n);
		}
		fileIS.close();

		String jsonStr = TextCodec.decode(unGzipOS.toByteArray());

		// An empty decoded string yields no records rather than a JSON error.
		if(!TextUtils.isEmpty(jsonStr)) {
			final JSONArray tagArray  = new JSONArray(jsonStr);

			for(int i=0; i<tagArray.length(); i++) {
				TagRecord record = TagRecord.fromJson((JSONObject) tagArray.get(i));
				if(record != null) {
					tagRecords.add(record);
				}
			}
		}
	}

    /**
     * One scheduled flush: run executes on the main looper and hands the send to sendExecutor;
     * retryCount is the number of failed sends so far.
     */
    private class RetryTask implements Runnable {

        private int retryCount;
        private Context context;

        RetryTask(Context context, int retryCount) {
            this.retryCount = retryCount;
            this.context = context;
        }

        @Override
        public void run() {
            // After destroy the executor is shut down, and the retry does nothing.
            if(!sendExecutor.isShutdown()) {
                sendExecutor.submit(new Runnable() {

                    @Override
                    public void run() {
                        sendPendingTags();
                    }
                });
             }
        }

        private boolean isInterruptedTask() {
            return Thread.currentThread().isInterrupted();
        }

        private void sendPendingTags() {
            if(isInterruptedTask()) {
                return;
            }

            // Drains everything queued, so one task sends all tags added since the last flush, not
            // only the one that scheduled it.
            List<Tag> tags = drainPendingTags();
            if(tags.size() > 0) {
                // Tags put back while the service is missing get no new task; they wait for the
                // next sendTags call that posts one.
                if(SdkInitializer.getInstance().getService() == null) {
                    // gameservice还没初始化,延迟发送
                    enqueueTags(tags);
                } else {
                    // Recorded before the send, so the 25 s window in sendTags counts from when a
                    // send starts.
                    lastSendTime = SystemClock.elapsedRealtime();
                    boolean sendResult = sendTagsToServer(context, retryCount, tags);
                    if(sendResult) {
                        // After a successful send, a saved file is resent on the file executor.
                        if(hasSavedTags) {
                            try {
                                submitResendTags();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Once destroy has interrupted this thread, the batch is passed to neither
                        // retry nor save.
                        if(isInterruptedTask()) {
                            return;
                        }
                        // The prefix increment updates this task's field before the call, so
                        // sendTags receives the next count and posts a fresh RetryTask with it.
                        sendTags(context, ++retryCount, tags);
                    }
                }
            }
        }
    }
}
