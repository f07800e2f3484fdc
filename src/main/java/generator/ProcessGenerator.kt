package generator

/** A template-writing step; the same contract as process.ProcessGenerator, under the name its writers import. */
interface ProcessGenerator : process.ProcessGenerator
