package process;

/**
 * One step of writing a makeup template, under the name its factories list steps by; its members
 * are those of processing.ProcessGenerator.
 */
public interface ProcessGenerator extends processing.ProcessGenerator {
}
