#!/bin/bash
# Builds the stand-in native library liba.so (a.c) into the folder given as $1.
set -e
out=${1:-target/native}
mkdir -p "$out"
jh=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
src=$(dirname "$0")/a.c
if [ "$out/liba.so" -nt "$src" ]; then exit 0; fi
gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$out/liba.so" "$src" -lopencore-amrnb -licui18n -licuuc -lpthread
