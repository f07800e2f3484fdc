package generator;

/**
 * A template-writing step under the name its writers import: the same contract as
 * process.ProcessGenerator, so every step goes into lists of either type.
 */
public interface ProcessGenerator extends process.ProcessGenerator {
}
