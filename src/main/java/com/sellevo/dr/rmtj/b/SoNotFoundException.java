/*
 * Checked exception whose message always carries a notice that no SO file is available to load.
 */
package com.sellevo.dr.rmtj.b;

final public class SoNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public SoNotFoundException() {
        super("没有SO文件可加载，请检查SO文件是否存在！");
    }

    public SoNotFoundException(String message) {
        super(message + "---没有SO文件可加载，请检查SO文件是否存在！");
    }
}
