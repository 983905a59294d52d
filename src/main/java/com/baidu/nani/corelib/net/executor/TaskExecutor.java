/*
 * Marks an Executor used as the network layer's task executor type.
 */
package com.baidu.nani.corelib.net.executor;

import java.util.concurrent.Executor;

public interface TaskExecutor extends Executor {
}
