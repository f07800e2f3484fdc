package concurrent;

import java.util.concurrent.ThreadFactory;

/**
 * Makes thread factories whose threads carry one name and priority: Guava's ThreadFactoryBuilder.
 */
public final class ThreadFactoryBuilder {
    private final com.google.common.util.concurrent.ThreadFactoryBuilder builder = new com.google.common.util.concurrent.ThreadFactoryBuilder();

    /** Every thread takes this name ("%" is written as it is). */
    public ThreadFactoryBuilder setName(String name) {
        builder.setNameFormat(name.replace("%", "%%"));
        return this;
    }

    public ThreadFactoryBuilder setPriority(int priority) {
        builder.setPriority(priority);
        return this;
    }

    public ThreadFactory build() {
        return builder.build();
    }
}
