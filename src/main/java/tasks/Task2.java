package tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs a task on a background thread.
 */
public final class Task2 {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private Task2() {
    }

    public static <T> Future<T> execute(Callable<T> task) {
        return EXECUTOR.submit(task);
    }
}
