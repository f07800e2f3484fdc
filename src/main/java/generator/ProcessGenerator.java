/*
 * One step of a template's process, under the name that the effect serializers use; its members
 * are those of processing.ProcessGenerator.
 */
package generator;

public interface ProcessGenerator extends processing.ProcessGenerator {
}
