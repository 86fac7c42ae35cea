#!/usr/bin/env bash
# Compiles every first-commit file, the left-out ones too, and prints what is still missing:
# the names that the compilers could not resolve, most used first. The full log is target/compile-all.log.
cd "$(dirname "$0")/.."
mvn -B -ntp compile -Dleftout=none -Dkotlin.failOnError=false -Dmaven.compiler.failOnError=false \
  > target/compile-all.log 2>&1
{
  grep -oE 'unresolved reference: [A-Za-z0-9_]+' target/compile-all.log
  grep -A2 'error: cannot find symbol' target/compile-all.log | grep -oE 'symbol: +(class|variable|method) [A-Za-z0-9_]+' | sed -E 's/ +/ /g'
  grep -oE 'package [a-zA-Z0-9_.]+ does not exist' target/compile-all.log
} | sort | uniq -c | sort -rn
echo "files with errors: $(grep -oE 'target/staged/java/[^:]+\.(java|kt):' target/compile-all.log | sort -u | wc -l)"
