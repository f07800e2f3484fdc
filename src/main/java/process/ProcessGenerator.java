/*
 * The process generator under the name that the factories of this package use.
 */
package process;

public interface ProcessGenerator extends generator.ProcessGenerator {
}
