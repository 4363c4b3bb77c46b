package com.sellevo.dr.rmtj.process;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A process read from /proc/&lt;pid&gt;: its id and name (the command line's first part, else stat's name).
 */
public class ProcessInfo {
	public final int pid;
	public final String name;

	public ProcessInfo(int pid) throws IOException {
		this.pid = pid;
		String cmdline = read(pid, "cmdline");
		// cmdline holds NUL-separated arguments. The text before the first NUL is the process
		// name.
		int end = cmdline.indexOf('\0');
		String value = (end >= 0 ? cmdline.substring(0, end) : cmdline).trim();
		// cmdline is empty for kernel threads and zombies, so stat is used instead. The name sits
		// between the first '(' and the last ')', because the name itself may contain parentheses.
		if (value.length() == 0) {
			String stat = read(pid, "stat");
			value = stat.substring(stat.indexOf('(') + 1, stat.lastIndexOf(')'));
		}
		this.name = value;
	}

	/**
	 * Reads the whole file. /proc files report size 0, so it keeps reading until read returns no
	 * bytes.
	 */
	static String read(int pid, String file) throws IOException {
		FileInputStream in = new FileInputStream(new File("/proc/" + pid, file));
		try {
			StringBuilder sb = new StringBuilder();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0; ) {
				sb.append(new String(buf, 0, n, "UTF-8"));
			}
			return sb.toString();
		} finally {
			in.close();
		}
	}
}
