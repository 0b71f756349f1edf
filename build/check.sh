#!/bin/bash
# Developer tool: compiles the given files or folders (and, through the source path, what they
# reference) against the build's class path, into OUTDIR. Needs one `mvn generate-sources` first.
# Usage: build/check.sh OUTDIR FILE_OR_DIR...
BASE="$(cd "$(dirname "$0")/.." && pwd)"
OUT="$1"; shift
mkdir -p "$OUT"
CP="$BASE/target/classes:$(tr ':' '\n' < "$BASE/target/cp.txt" | grep -v '\.aar$' | paste -sd:)"
FILES=$(for a in "$@"; do if [ -d "$a" ]; then find "$a" -name '*.java'; else echo "$a"; fi; done)
javac -nowarn -Xmaxerrs 2000 -encoding UTF-8 -proc:none -implicit:class -d "$OUT" -cp "$CP" \
  -sourcepath "$BASE/src/main/java:$BASE/stubs/java:$BASE/target/generated-sources/r" $FILES 2>&1 \
  | grep -v '^Note:'
