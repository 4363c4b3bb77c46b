package com.sellevo.dr.rmtj.process;

import java.io.IOException;

/**
 * An app process: its name is a package name (optionally ":sub"), uid from /proc/&lt;pid&gt;/status,
 * foreground unless its cgroup puts it in a background group.
 */
public final class AppProcess extends ProcessInfo {
	public final int uid;
	public final boolean foreground;

	public AppProcess(int pid) throws IOException, AppProcessException {
		super(pid);
		// Only dotted, package-like names pass, e.g. "com.example.app" or "com.example.app:push".
		// A single word such as "init" throws.
		if (!name.matches("[A-Za-z][\\w]*(\\.[A-Za-z_][\\w]*)+(:[\\w.]+)?")) {
			throw new AppProcessException(pid);
		}
		String status = read(pid, "status");
		int at = status.indexOf("Uid:");
		if (at < 0) {
			throw new AppProcessException(pid);
		}
		// The Uid line lists the real, effective, saved and filesystem uids. The first of them,
		// the real uid, is kept.
		this.uid = Integer.parseInt(status.substring(at + 4).trim().split("\\s+")[0]);
		String cgroup = read(pid, "cgroup");
		// If the cgroup file mentions either background group, the process counts as background.
		this.foreground = !cgroup.contains("bg_non_interactive") && !cgroup.contains("background");
	}

	public String getPackageName() {
		// e.g. "com.example.app:push" gives "com.example.app".
		return name.split(":")[0];
	}
}
