#!/usr/bin/env bash
# Developer check: compiles the given Java files (javac pulls in what they reference from
# src/main/java and stubs/sdk) against a fresh R, into a private temp folder. Needs one
# `mvn -q generate-sources dependency:build-classpath -Dmdep.outputFile=target/classpath.txt` first.
set -uo pipefail
cd "$(dirname "$0")/.."
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
R_OUT="$tmp/r" AP_OUT="$tmp/res.ap_" bash build/resources.sh >/dev/null || exit 1
javac -nowarn -proc:none -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 10000 -implicit:class \
  -cp "target/classes:$(cat target/classpath.txt)" \
  -sourcepath "src/main/java:stubs/sdk:stubs/host:$tmp/r" -d "$tmp/out" "$@" 2>&1 | grep -v '^warning: \[options\]\|^Note:\|^1 warning'
